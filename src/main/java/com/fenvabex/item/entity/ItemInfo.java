/*
 * Carries a single image name, fixed at construction because nothing here changes it.
 */
package com.fenvabex.item.entity;

/**
 * An item (booster) the player unlocks by passing levels; image is the picture shown for it.
 */
public class ItemInfo {
    private String image;

    public ItemInfo(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
