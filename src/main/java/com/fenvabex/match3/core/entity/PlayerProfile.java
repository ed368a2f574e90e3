package com.fenvabex.match3.core.entity;

import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.match3.core.enums.BoosterType;

import java.util.HashMap;
import java.util.Map;

/**
 * settings, coins, lives and booster counts of the player, plus the social user
 */
public class PlayerProfile {
    /**
     * null until setUser is called
     */
    private SocializeUser user;
    private boolean soundOn;
    private boolean vibrationOn;
    private int coins;
    private int lives;
    private long lastPlayTime;
    private long lastSyncTime;
    private String avatarUrl;
    /**
     * no setter, so callers change the returned map directly; a booster with no entry reads as
     * null, and unboxing that into an int throws
     */
    private Map<BoosterType,Integer> boosterCounts = new HashMap<BoosterType, Integer>();
    private String token;

    public SocializeUser getUser() {
        return user;
    }

    public void setUser(SocializeUser user) {
        this.user = user;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public boolean isVibrationOn() {
        return vibrationOn;
    }

    public void setVibrationOn(boolean vibrationOn) {
        this.vibrationOn = vibrationOn;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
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

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Map<BoosterType, Integer> getBoosterCounts() {
        return boosterCounts;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
