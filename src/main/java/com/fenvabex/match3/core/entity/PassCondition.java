/*
 * Describes how a level is passed: a condition type, a move limit and a list of targets, with
 * lookups by target type. getTarget finds the first target of a type, and hasTarget and
 * findUnfinishedTargetId build on it.
 */
package com.fenvabex.match3.core.entity;

import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.ArrayList;
import java.util.List;

public class PassCondition {
    PassConditionType passConditionType;
    int moveLimit;
    List<PassTarget> targets = new ArrayList<PassTarget>();

    public int getMoveLimit() {
        return moveLimit;
    }

    public void setMoveLimit(int moveLimit) {
        this.moveLimit = moveLimit;
    }

    public PassConditionType getPassConditionType() {
        return passConditionType;
    }

    public void setPassConditionType(PassConditionType passConditionType) {
        this.passConditionType = passConditionType;
    }

    public List<PassTarget> getTargets() {
        return targets;
    }

    public PassTarget getTarget(String type) {
        // Calls equals on the argument, so a null type throws NullPointerException once the list
        // holds a target; an empty list returns null.
        for(PassTarget target : targets) {
            if(type.equals(target.getType())){
                return target;
            }
        }
        return null;
    }

    public boolean hasTarget(String type) {
        return getTarget(type)!=null;
    }

    /**
     * Returns 0 when no target has this type or the target is done; a target whose id is 0 also
     * gives 0 while it is unfinished.
     */
    public int findUnfinishedTargetId(String type) {
        PassTarget target = getTarget(type);
        if(target!=null&&!target.isDone()){
            return target.getTargetId();
        }
        return 0;
    }

    public void setTargets(List<PassTarget> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return "PassCondition{" +
                "passConditionType=" + passConditionType +
                ", moveLimit=" + moveLimit +
                ", targets=" + targets +
                '}';
    }
}
