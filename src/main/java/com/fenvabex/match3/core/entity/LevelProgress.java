/*
 * Mutable progress of one play of a level: score, stars, combo count, cleared goals, moves used,
 * last score, a countdown and the live list of pass targets. Besides the getters and setters,
 * addScore adds to score and findTarget looks up a target by type.
 */
package com.fenvabex.match3.core.entity;

import java.util.ArrayList;
import java.util.List;

public class LevelProgress {
    private int level;
    private int score;
    private int stars;
    private int comboCount;
    private int clearedGoals;
    private int movesUsed;
    private int lastScore;
    private int countdown;
    /**
     * Starts empty rather than null, so findTarget returns null instead of failing before
     * setTargets is called.
     */
    private List<PassTarget> targets = new ArrayList<PassTarget>();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public int getMovesUsed() {
        return movesUsed;
    }

    public void setMovesUsed(int movesUsed) {
        this.movesUsed = movesUsed;
    }

    public int getClearedGoals() {
        return clearedGoals;
    }

    public void setClearedGoals(int clearedGoals) {
        this.clearedGoals = clearedGoals;
    }

    public int getLastScore() {
        return lastScore;
    }

    public void setLastScore(int lastScore) {
        this.lastScore = lastScore;
    }

    public List<PassTarget> getTargets() {
        return targets;
    }

    public void setTargets(List<PassTarget> targets) {
        this.targets = targets;
    }

    /**
     * Linear scan that returns the first target whose type equals the argument; if two targets
     * share a type, the later one is never found.
     */
    public PassTarget findTarget(String type){
        for(PassTarget target : targets){
            if(target.type.equals(type)){
                return target;
            }
        }
        return null;
    }

    /**
     * Adds with no bound; a negative amount lowers the score.
     */
    public void addScore(int increaseBy) {
        this.score += increaseBy;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
