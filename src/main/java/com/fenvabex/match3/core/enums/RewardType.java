/*
 * Reward kinds with a code and an image; the two booster rewards reuse the BoosterType image
 * paths.
 */
package com.fenvabex.match3.core.enums;

public enum RewardType {
    diamond("diamond","common/diamond"),coin("coin","common/coin"),boosterA("A","interface/boosterRemoveOne"),boosterB("B","interface/boosterBomb");
    public String code;
    public String image;

    RewardType(String code,String image) {
        this.code=code;
        this.image=image;
    }
}
