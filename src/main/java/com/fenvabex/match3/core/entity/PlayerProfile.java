/*
 * Plain state holder for the local player, read and written through getters and setters, with no
 * logic linking one field to another.
 */
package com.fenvabex.match3.core.entity;

import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.match3.core.enums.BoosterType;

import java.util.HashMap;
import java.util.Map;

/**
 * settings, lives, the rate dialog count and booster counts of the player, plus the social user
 */
public class PlayerProfile {
    /**
     * user and loggedIn are set separately, so a stored user does not by itself mean loggedIn is
     * true.
     */
    private SocializeUser user;
    private boolean loggedIn;
    /**
     * Defaults to false, so a new profile reports 0 lives with this flag unset until code sets
     * both.
     */
    private boolean livesInitialized;
    private int rateShownCount;
    private int lives;
    /**
     * Both timestamps are plain longs with no unit or clock fixed here; they default to 0.
     */
    private long lastPlayTime;
    private long lastLostLifeTime;
    private String currentRoomName;
    /**
     * Has no setter and starts empty: callers change booster counts through the returned map, and
     * get on a booster that was never stored returns null, not 0.
     */
    private Map<BoosterType,Integer> boosterCounts = new HashMap<BoosterType, Integer>();
    /**
     * Null until setLanguage is called.
     */
    private String language;

    public SocializeUser getUser() {
        return user;
    }

    public void setUser(SocializeUser user) {
        this.user = user;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLivesInitialized() {
        return livesInitialized;
    }

    public void setLivesInitialized(boolean livesInitialized) {
        this.livesInitialized = livesInitialized;
    }

    public int getRateShownCount() {
        return rateShownCount;
    }

    public void setRateShownCount(int rateShownCount) {
        this.rateShownCount = rateShownCount;
    }

    public int getLives() {
        return lives;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getLastLostLifeTime() {
        return lastLostLifeTime;
    }

    public void setLastLostLifeTime(long lastLostLifeTime) {
        this.lastLostLifeTime = lastLostLifeTime;
    }

    public String getCurrentRoomName() {
        return currentRoomName;
    }

    public void setCurrentRoomName(String currentRoomName) {
        this.currentRoomName = currentRoomName;
    }

    public Map<BoosterType, Integer> getBoosterCounts() {
        return boosterCounts;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
