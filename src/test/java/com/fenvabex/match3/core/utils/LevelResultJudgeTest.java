/*
 * Covers LevelResultJudge's rules: judgeLevel from moves left and target counts, starRating
 * against three thresholds, and the bonuses beyond the pass level. It also saves and reloads
 * PlayerDataStore state. Settings are cleared once before the class, so stored values from earlier
 * runs cannot change the bonus results, which depend on the pass level of 20 saved in the last
 * test.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.LevelRecord;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.JudgeResult;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LevelResultJudgeTest {

    @BeforeClass
    public static void startGdx() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        PlayerDataStore.getInstance().getSettings().clear();
    }

    /**
     * The moves left go in through setLastScore, and one target of element "A" is attached with
     * the given collected and required counts.
     */
    static LevelProgress progress(int movesLeft, int collected, int target) {
        LevelProgress p = new LevelProgress();
        p.setLastScore(movesLeft);
        PassTarget t = new PassTarget(1, "A", target);
        t.collected = collected;
        p.setTargets(new ArrayList<>(Arrays.asList(t)));
        return p;
    }

    @Test
    public void judgesByMovesLeftAndTargets() {
        // With moves left, a met target gives reward and an unmet one gives goOn; with no moves
        // left, the same two cases give success and fail.
        assertEquals(JudgeResult.reward, LevelResultJudge.judgeLevel(progress(3, 10, 10)));
        assertEquals(JudgeResult.goOn, LevelResultJudge.judgeLevel(progress(3, 9, 10)));
        assertEquals(JudgeResult.success, LevelResultJudge.judgeLevel(progress(0, 10, 10)));
        assertEquals(JudgeResult.fail, LevelResultJudge.judgeLevel(progress(0, 9, 10)));
    }

    @Test
    public void ratesStars() {
        int[] stars = {500, 1000, 2000};
        // A score equal to a threshold earns that star, so 2000 gives 3 and 1999 falls back to 2.
        assertEquals(3, LevelResultJudge.starRating(2000, stars));
        assertEquals(2, LevelResultJudge.starRating(1999, stars));
        assertEquals(2, LevelResultJudge.starRating(1000, stars));
        assertEquals(1, LevelResultJudge.starRating(999, stars));
    }

    @Test
    public void progressIsKeptAndBonusesOnlyBeyondThePassLevel() {
        PlayerDataStore store = PlayerDataStore.getInstance();
        PlayerProfile profile = store.loadGameState();
        profile.getUser().setPassLevel(20);
        profile.setLives(4);
        profile.getBoosterCounts().put(BoosterType.values()[0], 3);
        store.saveGameState(profile);
        LevelRecord record = new LevelRecord();
        record.setLevel(20);
        record.setScore(1500);
        record.setStarNum(2);
        store.saveLevelRecord(record);

        // Reloading after the saves shows that the pass level, lives, booster count and level
        // record all survive the round trip, and that an unsaved level has no record.
        PlayerProfile loaded = store.loadGameState();
        assertEquals(20, loaded.getUser().getPassLevel().intValue());
        assertEquals(4, loaded.getLives());
        assertEquals(Integer.valueOf(3), loaded.getBoosterCounts().get(BoosterType.values()[0]));
        assertEquals(2, store.loadLevelRecord(20).getStarNum().intValue());
        assertNull(store.loadLevelRecord(21));

        // replaying a passed level gives no bonus, a new level beyond 15 gives all three
        assertEquals(0, LevelResultJudge.bonusBeyondPass(20, 3));
        assertEquals(100, LevelResultJudge.bonusBeyondPass(21, 3));
        assertEquals(10, LevelResultJudge.bonusBeyondPassSmall(21, 3));
        assertEquals(50, LevelResultJudge.bonusLateLevel(21, 3));
    }
}
