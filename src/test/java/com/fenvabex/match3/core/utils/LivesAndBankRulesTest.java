/*
 * Checks the lives timer and the diamond bank in PlayerDataStore on headless Preferences. Time is
 * moved by rewriting the stored last-lost-life time, so the test never waits. Each test starts
 * from cleared and flushed settings, because the store is one shared instance.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.utils.PreferentialOffer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Lives and the diamond bank on headless Preferences; the clock is set through the stored times. */
public class LivesAndBankRulesTest {
    private static final long MINUTE = 60 * 1000L;
    private PlayerDataStore store;

    @BeforeClass
    public static void startGdx() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }

    @Before
    public void clearSave() {
        store = PlayerDataStore.getInstance();
        store.getSettings().clear();
        // Flushing after the clear writes the empty state through, so no value from an earlier
        // test can be read back.
        store.getSettings().flush();
    }

    @Test
    public void livesStartAtFiveAndComeBackOnePerQuarterHourUpToFive() {
        store.refreshLives();
        assertEquals("the first start gives five", 5, store.getLives());
        long before = System.currentTimeMillis();
        store.loseLives(1);
        long lost = store.getLastLostLifeTime();
        assertTrue("the clock starts when a full set loses one", lost >= before);
        // Backdating the clock by five minutes lets the next assertion tell whether losing another
        // life resets it.
        store.setLastLostLifeTime(lost - 5 * MINUTE);
        store.loseLives(1);
        assertEquals("losing below five keeps the clock", lost - 5 * MINUTE, store.getLastLostLifeTime());
        // Three lives are left after the two losses, and losing nine from three leaves zero rather
        // than a negative count.
        store.loseLives(9);
        assertEquals(0, store.getLives());

        store.setLastLostLifeTime(System.currentTimeMillis() - 40 * MINUTE);
        store.refreshLives();
        // Forty minutes contain two whole quarter hours (30 minutes), and the 10 minutes left over
        // give nothing.
        assertEquals("40 minutes give two", 2, store.getLives());
        store.setLastLostLifeTime(System.currentTimeMillis() - 14 * MINUTE);
        store.refreshLives();
        // Less than a quarter hour since the last loss adds nothing, so the two lives earned
        // before remain.
        assertEquals(2, store.getLives());
        store.setLastLostLifeTime(System.currentTimeMillis() - 10 * 60 * MINUTE);
        store.refreshLives();
        assertEquals("never more than five", 5, store.getLives());
        store.addLives(3);
        // addLives is capped at five as well: 5 plus 3 stays 5.
        assertEquals(5, store.getLives());
    }

    @Test
    public void theBankFillsFiftyPerNewLevelFromFifteenUpToFiveHundred() {
        // The bonus reads the pass level from settings, so each case sets it first; the bonus is
        // paid only for the level just beyond the stored pass level, from 15 on.
        PreferencesUtils.setInt(store.getSettings(), "passLevel", 13, true);
        assertEquals("not before level 15", 0, LevelResultJudge.bonusLateLevel(14, 3));
        PreferencesUtils.setInt(store.getSettings(), "passLevel", 14, true);
        assertEquals(50, LevelResultJudge.bonusLateLevel(15, 3));
        PreferencesUtils.setInt(store.getSettings(), "passLevel", 15, true);
        assertEquals("a replay adds nothing", 0, LevelResultJudge.bonusLateLevel(15, 3));

        store.setBankDiamond(480);
        // 480 is too little for the offer; adding 50 would give 530, but the bank stops at 500,
        // which is enough.
        assertFalse(PreferentialOffer.getInstance().canAffordDiamonds());
        store.addBankDiamond(50);
        assertEquals("capped", 500, store.getBankDiamond());
        assertTrue("a full bank is offered", PreferentialOffer.getInstance().canAffordDiamonds());
    }
}
