/*
 * Builds Reward objects for a lottery wheel. createRandomReward first checks for a milestone prize
 * based on the player's lottery count and otherwise rolls a random prize; createWheelRewards
 * combines random and fixed prizes into the wheel's list.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RewardFactory {
    /**
     * random(1, 10) is inclusive, so each value has a 1 in 10 chance: 1 gives 1 to 3 diamonds, 2
     * gives one booster A or B at even odds, and 3 to 10 (80%) give 10 to 50 coins.
     */
    public static Reward createRandomReward() {
        Reward reward = createMilestoneReward();
        if (reward == null) {
            reward = new Reward();
            int rand = MathUtils.random(1, 10);
            if (rand == 1) {
                reward.setType(RewardType.diamond);
                reward.setAmount(MathUtils.random(1, 3));
            } else if (rand == 2) {
                if (MathUtils.randomBoolean()) {
                    reward.setType(RewardType.boosterA);
                    reward.setAmount(1);
                } else {
                    reward.setType(RewardType.boosterB);
                    reward.setAmount(1);
                }
            } else {
                reward.setType(RewardType.coin);
                reward.setAmount(MathUtils.random(10, 50));
            }
        }
        return reward;
    }

    /**
     * Coins from 2 to 20 inclusive, with no milestone check.
     */
    public static Reward createCoinReward() {
        Reward reward = new Reward();
        reward.setType(RewardType.coin);
        reward.setAmount(MathUtils.random(2, 20));
        return reward;
    }

    /**
     * Uses the lottery count modulo 200, so the schedule repeats every 200 draws: counts 0, 10 and
     * 20 give 10 diamonds, 40 and 80 give 20, 120 gives 30 and 160 gives 40. A count of 210 maps
     * to 10, and any other count returns null.
     */
    public static Reward createMilestoneReward() {
        Reward reward = new Reward();
        int lotteryTimes = PlayerDataStore.getInstance().getLotteryTimes() % 200;
        if (lotteryTimes == 0) {
            reward.setType(RewardType.diamond);
            reward.setAmount(10);
        } else if (lotteryTimes == 10) {
            reward.setType(RewardType.diamond);
            reward.setAmount(10);
        } else if (lotteryTimes == 20) {
            reward.setType(RewardType.diamond);
            reward.setAmount(10);
        } else if (lotteryTimes == 40) {
            reward.setType(RewardType.diamond);
            reward.setAmount(20);
        } else if (lotteryTimes == 80) {
            reward.setType(RewardType.diamond);
            reward.setAmount(20);
        } else if (lotteryTimes == 120) {
            reward.setType(RewardType.diamond);
            reward.setAmount(30);
        } else if (lotteryTimes == 160) {
            reward.setType(RewardType.diamond);
            reward.setAmount(40);
        } else {
            return null;
        }
        return reward;
    }

    /**
     * Makes eight entries, four random and four fixed, and shuffles them. It then inserts the
     * prize drawn first at index 0, giving nine entries with the winning one always first.
     */
    public static List<Reward> createWheelRewards() {
        Reward winReward = createRandomReward();
        List<Reward> rewards = new ArrayList<Reward>(9);
        for (int i = 0; i < 4; i++) {
            rewards.add(createRandomReward());
        }
        rewards.add(new Reward(RewardType.boosterA, 1));
        rewards.add(new Reward(RewardType.boosterB, 1));
        rewards.add(new Reward(RewardType.diamond, 50));
        rewards.add(new Reward(RewardType.diamond, 100));

        Collections.shuffle(rewards);
        int winPos = 0;
        rewards.add(winPos, winReward);
        return rewards;
    }
}
