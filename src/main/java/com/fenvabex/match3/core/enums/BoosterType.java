/*
 * Lists the two boosters, each with a code, an image path, name and description string paths, a
 * price and an unlock level; the getters return those same fields.
 */
package com.fenvabex.match3.core.enums;

public enum BoosterType {
    removeOne("removeOne", "interface/boosterRemoveOne", "strings/booster_removeOne", "strings/booster_removeOne_desc", 40, 4),
    bomb("bomb", "interface/boosterBomb", "strings/booster_bomb", "strings/booster_bomb_desc", 100, 9);
    /**
     * These fields are public and not final, so a write to one changes that booster for every user
     * of the constant.
     */
    public String code;
    public String image;
    public String name;
    public String desc;
    public int price;
    public int unlockedLevel;

    BoosterType(String code, String image, String name, String desc, int price, int unlockedLevel) {
        this.code = code;
        this.image = image;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.unlockedLevel = unlockedLevel;
    }

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getPrice() {
        return price;
    }

    public int getUnlockedLevel() {
        return unlockedLevel;
    }
}
