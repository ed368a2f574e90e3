/*
 * Groups a count with a list of rewards; the list stays null until setRewards is called.
 */
package com.fenvabex.match3.core.entity;

import java.util.List;

public class RewardBundle {
    public int count;
    public List<Reward> rewards;
    public RewardBundle(int count) {
        this.count = count;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }
}
