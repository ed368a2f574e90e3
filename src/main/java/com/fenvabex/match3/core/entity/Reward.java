/*
 * Pairs a reward type with an amount; the no-arg constructor leaves the type null and the amount 0
 * until the setters fill them.
 */
package com.fenvabex.match3.core.entity;

import com.fenvabex.match3.core.enums.RewardType;

public class Reward {
    private RewardType type;
    private int amount;

    public Reward() {
    }

    public Reward(RewardType type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public RewardType getType() {
        return type;
    }

    public void setType(RewardType type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
