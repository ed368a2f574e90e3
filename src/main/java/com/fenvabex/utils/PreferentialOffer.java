/*
 * Keeps a repeating five-day offer countdown in the game settings preferences and checks whether
 * the bank holds enough diamonds for the bankDiamonds purchase.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.common.utils.TimeFormatUtils;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class PreferentialOffer {
    private static PreferentialOffer instance;
    private Preferences pref = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameSetting");

    public synchronized static PreferentialOffer getInstance() {
        if (instance == null) {
            instance = new PreferentialOffer();
        }
        return instance;
    }

    private PreferentialOffer() {

    }

    public String getRemainingTime() {
        final String key = "preferentialTime";
        long preferentialTime = PreferencesUtils.getLong(pref, key, 0L);
        // A missing deadline, or one already reached, starts a new five-day window, so the
        // countdown restarts instead of showing zero or negative time.
        if (preferentialTime == 0 || preferentialTime - System.currentTimeMillis() <= 0) {
            preferentialTime = startPreferentialTimer();
        }

        long remainingTime = preferentialTime - System.currentTimeMillis();
        return TimeFormatUtils.formatDuration(remainingTime);
    }

    private long startPreferentialTimer() {
        final String key = "preferentialTime";
        // 5 × 24 × 60 × 60 × 1000 gives 432,000,000 ms; the long literal makes the final
        // multiplication long.
        long preferentialTime = System.currentTimeMillis() + 5 * 24 * 60 * 60 * 1000L;
        PreferencesUtils.setLong(pref, key, preferentialTime, true);
        return preferentialTime;
    }

    public boolean canAffordDiamonds() {
        // True when the bank balance is at least the count of the bankDiamonds type, equal counts
        // included.
        return PlayerDataStore.getInstance().getBankDiamond() >= BuyDiamondType.bankDiamonds.count;
    }

}
