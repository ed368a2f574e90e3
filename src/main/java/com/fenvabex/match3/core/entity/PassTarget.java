/*
 * Tracks one pass target with two separate counters: progress feeds getRemaining, while collected
 * decides isDone.
 */
package com.fenvabex.match3.core.entity;

public class PassTarget {
    public int targetId;
    public String type;
    public int targetCount;
    public int progress;
    public int collected;
    public PassTarget() {
    }

    public PassTarget(int targetId, String type, int targetCount) {
        this.targetId = targetId;
        this.type = type;
        this.targetCount = targetCount;
        this.collected = 0;
    }

    public int getTargetId() {
        return targetId;
    }

    public void addCollected(int increaseBy) {
        collected += increaseBy;
    }

    public String getType() {
        return type;
    }

    public void addProgress(int increaseBy) {
        progress += increaseBy;
    }

    /**
     * Clamped at zero: targetCount 5 with progress 7 gives 0, not -2.
     */
    public int getRemaining(){
        int count = targetCount - progress;
        return count < 0 ? 0 : count;
    }

    /**
     * Uses collected, not progress; a targetCount of 0 counts as done from the start.
     */
    public boolean isDone() {
        return collected >= targetCount;
    }


    @Override
    public String toString() {
        return "TargetPair{" +
                ", type='" + type + '\'' +
                ", targetCount=" + targetCount +
                '}';
    }
}
