/*
 * Carries one user's result for one level: the level number, score and star count. The boxed
 * Integer fields stay null until they are set, and toString prints all four fields.
 */
package com.fenvabex.match3.core.entity;

public class LevelRecord {
    private String userId;
    private Integer level;
    private Integer score;
    private Integer starNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getStarNum() {
        return starNum;
    }

    public void setStarNum(Integer starNum) {
        this.starNum = starNum;
    }

    @Override
    public String toString() {
        return "LevelData{" +
                "userId='" + userId + '\'' +
                ", level=" + level +
                ", score=" + score +
                ", starNum=" + starNum +
                '}';
    }
}
