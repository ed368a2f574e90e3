/*
 * Runs the daily reward utilities on headless libGDX Preferences. Each test starts from a cleared
 * save at pass level 4, and past states are written straight into the settings through
 * PreferencesUtils. Check-in streaks come from stored dates, the daily challenge from a stored
 * day, the bank offer from a stored end time, lottery milestones from a draw count and stories
 * from the story sequence. The singletons read the same settings, so the values written here
 * change their next answers.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fenvabex.GameConfig;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login level merge, daily check-in, daily challenge, first rewards, the bank offer timer, lottery milestones and stories, on headless Preferences. */
public class DailyRewardsTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private Preferences settings;

    @BeforeClass
    public static void startGdx() {
        // A headless application is created only when none exists, so Preferences work without a
        // device and repeated runs share one.
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }

    @Before
    public void clearSave() {
        settings = PlayerDataStore.getInstance().getSettings();
        settings.clear();
        settings.flush();
        // Pass level 4 is the lowest at which check-in is open, as the last check-in assertion
        // shows.
        PreferencesUtils.setInt(settings, "passLevel", 4, true);
    }

    /**
     * Stores the given days before now as comma-separated yyyyMMdd dates. For example 2,1 records
     * the day before yesterday and yesterday.
     */
    private void storeCheckIns(int... daysAgo) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        List<String> dates = new ArrayList<>();
        for (int d : daysAgo) dates.add(f.format(new Date(System.currentTimeMillis() - d * DAY)));
        PreferencesUtils.setString(settings, "dailyCheckIn", String.join(",", dates), true);
    }

    @Test
    public void checkInOncePerDayBuildsASevenDayStreakThatAGapResets() {
        DailyCheckIn checkIn = DailyCheckIn.getInstance();
        assertTrue(checkIn.isCheckInAvailable());
        assertEquals(0, checkIn.getConsecutiveDays());
        checkIn.checkIn();
        assertFalse("one claim a day", checkIn.isCheckInAvailable());
        assertEquals(1, checkIn.getConsecutiveDays());

        // Yesterday and the day before, plus today's claim, make a streak of 3.
        storeCheckIns(2, 1);
        assertTrue(checkIn.isCheckInAvailable());
        checkIn.checkIn();
        assertEquals(3, checkIn.getConsecutiveDays());

        // Days 4 and 3 ago leave yesterday empty, so the streak is 0 until today's claim makes it
        // 1.
        storeCheckIns(4, 3);
        assertEquals("a missed day breaks the streak", 0, checkIn.getConsecutiveDays());
        checkIn.checkIn();
        assertEquals(1, checkIn.getConsecutiveDays());

        // Seven straight days before today make today the eighth, which counts again as day 1.
        storeCheckIns(7, 6, 5, 4, 3, 2, 1);
        checkIn.checkIn();
        assertEquals("day 8 starts again at day 1", 1, checkIn.getConsecutiveDays());

        assertEquals(RewardType.diamond, checkIn.getReward(3).getRewards().get(0).getType());
        assertEquals(20, checkIn.getReward(6).getRewards().get(0).getAmount());
        // Reward indexes wrap at 7, so day 7 gives day 0's reward.
        assertEquals(checkIn.getReward(0), checkIn.getReward(7));

        PreferencesUtils.setInt(settings, "passLevel", 3, true);
        storeCheckIns(1);
        assertFalse("locked below level 4", checkIn.isCheckInAvailable());
    }

    @Test
    public void dailyChallengePicksFiveLevelsADayWithOneRerollAndCapsWins() {
        DailyChallenge challenge = DailyChallenge.getInstance();
        List<Integer> ids = challenge.getTodayChallenge();
        // The levels from 20 to designSize are split into five equal bands, one pick from each.
        // With 120 the band would be 20, giving 20–39, 40–59 and so on.
        int band = (GameConfig.designSize - 20) / 5;
        assertEquals(5, ids.size());
        for (int i = 0; i < 5; i++) {
            assertTrue(ids.get(i) >= 20 + i * band && ids.get(i) < 20 + (i + 1) * band);
        }
        assertEquals("same levels all day", ids, challenge.getTodayChallenge());
        assertTrue(challenge.isChallengeAvailable());

        challenge.incrementFinishedCount();
        // A re-roll clears the finished count and counts toward the daily limit of one.
        challenge.refreshChallenges();
        assertEquals(0, challenge.getFinishedCount());
        assertEquals(1, challenge.getTimes());
        List<Integer> rerolled = challenge.getTodayChallenge();
        challenge.refreshChallenges();
        assertEquals("one re-roll a day", rerolled, challenge.getTodayChallenge());
        assertEquals(1, challenge.getTimes());

        // A stored date from another day makes the next read start a new day.
        PreferencesUtils.setString(settings, "dailyChallengeDate", "20000101", true);
        challenge.getTodayChallenge();
        assertEquals("a new day resets the re-roll", 0, challenge.getTimes());
        // Six wins are capped at five, after which the challenge is closed.
        for (int i = 0; i < 6; i++) challenge.incrementFinishedCount();
        assertEquals(5, challenge.getFinishedCount());
        assertFalse(challenge.isChallengeAvailable());

        assertEquals(200, challenge.getFirstReward().getRewards().get(0).getAmount());
        Reward diamonds = challenge.getSecondReward().getRewards().get(1);
        assertEquals(RewardType.diamond, diamonds.getType());
        assertEquals(10, diamonds.getAmount());
    }

    @Test
    public void firstRewardsAreGrantedOnceEach() {
        PlayerDataStore store = PlayerDataStore.getInstance();
        FirstRewardManager rewards = FirstRewardManager.getInstance();
        rewards.grantFirstReward(1);
        // Each first reward is given once, so a second grant for level 1 leaves the coins at 200.
        rewards.grantFirstReward(1);
        assertEquals(200, store.getCoin());
        // The rewards for the levels just before the boosters unlock give 4 of each, and the
        // repeated bomb grant adds nothing.
        rewards.grantFirstReward(BoosterType.removeOne.unlockedLevel - 1);
        rewards.grantFirstReward(BoosterType.bomb.unlockedLevel - 1);
        rewards.grantFirstReward(BoosterType.bomb.unlockedLevel - 1);
        assertEquals(4, store.getBoosterCount(BoosterType.removeOne));
        assertEquals(4, store.getBoosterCount(BoosterType.bomb));
        rewards.grantTestRewards();
        assertEquals("test money only in test mode", 200, store.getCoin());
    }

    @Test
    public void bankOfferRunsInFiveDayCycles() {
        PreferentialOffer offer = PreferentialOffer.getInstance();
        // A new offer runs 120 hours. The pattern also allows 50 to 59 seconds of the last minute,
        // so the call may come up to 10 s after the offer started.
        assertTrue(offer.getRemainingTime().matches("120:00:00|119:59:5\\d"));
        // An end time one hour and 30 s ahead must read 01:00 followed by seconds.
        PreferencesUtils.setLong(settings, "preferentialTime", System.currentTimeMillis() + 3600 * 1000L + 30000, true);
        assertEquals("01:00:", offer.getRemainingTime().substring(0, 6));
        PreferencesUtils.setLong(settings, "preferentialTime", System.currentTimeMillis() - 1000, true);
        assertTrue("an expired offer starts a new cycle", offer.getRemainingTime().matches("120:00:00|119:59:5\\d"));
    }

    @Test
    public void lotteryMilestonesRepeatEveryTwoHundredDraws() {
        PlayerDataStore store = PlayerDataStore.getInstance();
        // With no draws the next milestone gives 10; after 160 it gives 40, and after 165 there is
        // none.
        assertEquals(10, RewardFactory.createMilestoneReward().getAmount());
        store.addLotteryTimes(160);
        assertEquals(40, RewardFactory.createMilestoneReward().getAmount());
        store.addLotteryTimes(5);
        assertNull(RewardFactory.createMilestoneReward());
        store.addLotteryTimes(45);
        // Draw counts repeat every 200, so 210 gives the same reward as 10.
        assertEquals("draw 210 is draw 10", 10, RewardFactory.createMilestoneReward().getAmount());
        assertEquals(RewardType.diamond, RewardFactory.createRandomReward().getType());
    }

    @Test
    public void storiesPlayOnceInOrderAndMissingOnesPassStraightOn() {
        StoryManager stories = StoryManager.getInstance();
        assertTrue(stories.hasStoryForSuffix("level"));
        assertFalse(stories.hasStoryForSuffix("shop"));
        final int[] done = {0};
        Runnable count = new Runnable() {
            public void run() { done[0]++; }
        };
        // A suffix without a story calls its callback at once, and the level story with no stage
        // also reaches its callback, so both count.
        stories.playStory("shop", null, count);
        stories.playStory("level", null, count);
        assertEquals(2, done[0]);
        // Sequence 1 marks the level story as played, and the game story is next.
        PlayerDataStore.getInstance().setStorySeq(1);
        assertFalse("a played story does not come back", stories.hasStoryForSuffix("level"));
        assertTrue(stories.hasStoryForSuffix("game"));
    }

    @Test
    public void loginKeepsTheHigherPassedLevel() {
        // Merging is needed only when the second level is higher; with both null there is nothing
        // to merge.
        assertTrue(LevelUtil.needMerge(3, 7));
        assertFalse(LevelUtil.needMerge(7, 3));
        assertFalse(LevelUtil.needMerge(null, null));
        // A null level counts as absent, so the other is kept, and otherwise the higher of the two
        // wins.
        assertEquals(7, (int) LevelUtil.merge(null, 7));
        assertEquals(7, (int) LevelUtil.merge(7, 3));
    }
}
