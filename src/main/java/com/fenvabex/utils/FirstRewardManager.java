/*
 * Grants one-off starter rewards as the player reaches certain levels, plus a one-time test
 * balance, through a lazily created singleton. Each reward is guarded by a boolean flag in
 * PlayerDataStore that is checked before granting and set right after it, so calling
 * grantFirstReward again for the same level adds nothing more.
 */
package com.fenvabex.utils;

import com.fenvabex.common.GameConstants;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class FirstRewardManager {
    private static FirstRewardManager instance;

    public static synchronized FirstRewardManager getInstance() {
        if (instance == null) {
            instance = new FirstRewardManager();
        }
        return instance;
    }

    private FirstRewardManager() {
    }
    /**
     * nextLevel 1 gives 200 coins, and the level just before each booster unlocks gives 4 of that
     * booster: if removeOne unlocked at level 5, nextLevel 4 would grant it. The branches are
     * exclusive, so if two targets share a level only the first matching branch pays out.
     */
    public void grantFirstReward(int nextLevel) {
        if (nextLevel == 1) {
            if (!PlayerDataStore.getInstance().isFlagOn("firstRewardCoin")) {
                PlayerDataStore.getInstance().addCoin(200);
                PlayerDataStore.getInstance().setBoolean("firstRewardCoin", true, true);
            }
        }else if (nextLevel == BoosterType.removeOne.unlockedLevel - 1) {
            if (!PlayerDataStore.getInstance().isFlagOn("firstRewardBoosterA")) {
                PlayerDataStore.getInstance().addBoosterCount(BoosterType.removeOne, 4);
                PlayerDataStore.getInstance().setBoolean("firstRewardBoosterA", true, true);
            }
        } else if (nextLevel == BoosterType.bomb.unlockedLevel - 1) {
            if (!PlayerDataStore.getInstance().isFlagOn("firstRewardBoosterB")) {
                PlayerDataStore.getInstance().addBoosterCount(BoosterType.bomb, 4);
                PlayerDataStore.getInstance().setBoolean("firstRewardBoosterB", true, true);
            }
        }
    }

    public void grantTestRewards() {
        if (GameConstants.hasTutorial) {
            if (!PlayerDataStore.getInstance().isFlagOn("firstRewardForTest")) {
                // These setters replace the balances rather than adding to them, and they run only
                // while GameConstants.hasTutorial is true and the flag is unset.
                PlayerDataStore.getInstance().setDiamond(1000);
                PlayerDataStore.getInstance().setBankDiamond(450);
                PlayerDataStore.getInstance().setCoin(10000);
                PlayerDataStore.getInstance().setBoolean("firstRewardForTest", true, true);
            }
        }
    }
}
