/*
 * Tracks a daily set of five challenge levels and the player's progress through them, keeping all
 * state in the shared settings preferences so that it survives restarts. getTodayChallenge is the
 * entry point: it reuses the stored list while the stored date is today and otherwise draws a new
 * list, resetting the finished count and refresh counter. Progress is counted by
 * incrementFinishedCount, a single extra reroll per day is allowed by refreshChallenges, and
 * isChallengeAvailable reads both counters. The two reward bundles are built once in the
 * constructor and returned unchanged.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.GameConfig;
import com.fenvabex.common.utils.NumberFormatUtils;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.entity.RewardBundle;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lazily created singleton; getInstance is synchronized so that concurrent first calls cannot
 * build two instances over the same preferences.
 */
public class DailyChallenge {
    private static DailyChallenge instance;
    public static int count = 2;
    public static int MAX_TIMES = 1;
    private Preferences preferences;
    private RewardBundle firstReward;
    private RewardBundle secondReward;
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static synchronized DailyChallenge getInstance() {
        if(instance == null) {
            instance = new DailyChallenge();
        }
        return instance;
    }

    private DailyChallenge() {
        preferences = PlayerDataStore.getInstance().getSettings();
        initRewards();
    }

    /**
     * Builds the two fixed reward bundles: bundle 1 gives 200 coins, and bundle 2 gives 200 coins
     * plus 10 diamonds.
     */
    private void initRewards() {
        firstReward = new RewardBundle(1);
        secondReward = new RewardBundle(2);
        List<Reward> rewardList1 = new ArrayList<>();
        List<Reward> rewardList2 = new ArrayList<>();

        rewardList1.add(new Reward(RewardType.coin, 200));
        rewardList2.add(new Reward(RewardType.coin, 200));
        rewardList2.add(new Reward(RewardType.diamond, 10));

        firstReward.setRewards(rewardList1);
        secondReward.setRewards(rewardList2);
    }

    /**
     * Regenerates when the stored date is blank, differs from today's yyyyMMdd string, or has no
     * readable list stored with it. On regeneration the list, a finished count of 0 and a times
     * count of 0 are written before the date, so the next call on the same day takes the reuse
     * branch.
     */
    public List<Integer> getTodayChallenge() {
        String today = dateFormat.format(new Date());
        boolean needRefresh = false;
        String lastlyRefreshDate = PreferencesUtils.getString(preferences, "dailyChallengeDate", null);
        List<Integer> challengeIDs = null;
        if(!NumberFormatUtils.isNotBlank(lastlyRefreshDate)) {
            needRefresh = true;
        } else if(!today.equals(lastlyRefreshDate)) {
            needRefresh = true;
        } else {
            challengeIDs = loadChallengeList();
            if(challengeIDs == null) {
                needRefresh = true;
            }
        }
        if(needRefresh || challengeIDs == null) {
            challengeIDs = generateChallengeIds();
            String str = encodeList(challengeIDs);
            PreferencesUtils.setString(preferences, "dailyChallengeList", str);
            PreferencesUtils.setInt(preferences, "dailyChallengeFinishedCount", 0);
            PreferencesUtils.setInt(preferences, "dailyChallengeTimes", 0);
            PreferencesUtils.setString(preferences, "dailyChallengeDate", today, true);
        }
        return challengeIDs;
    }

    public int getFinishedCount() {
        return PreferencesUtils.getInt(preferences, "dailyChallengeFinishedCount", 0);
    }

    /**
     * Returns null rather than an empty list when nothing is stored, which getTodayChallenge
     * treats as a reason to regenerate; a non-numeric entry makes parseInt throw
     * NumberFormatException.
     */
    private List<Integer> loadChallengeList() {
        List<Integer> challengeIDs = null;
        String str = PreferencesUtils.getString(preferences, "dailyChallengeList", null);
        if(NumberFormatUtils.isNotBlank(str)) {
            String[] parts = str.split(",");
            challengeIDs = new ArrayList<>();
            for(String s : parts) {
                challengeIDs.add(Integer.parseInt(s));
            }
        }
        return challengeIDs;
    }

    /**
     * Joins the IDs with commas and then drops the trailing comma, e.g. [23, 47] gives "23,47,"
     * and then "23,47"; the list must not be empty, since the substring end would be -1.
     */
    private String encodeList(List<Integer> challengeIDs) {
        String str = "";
        for(Integer i : challengeIDs) {
            str += i + ",";
        }
        return str.substring(0, str.length() - 1);
    }

    // Picks one random level from each of five equal ranges starting at level 20.
    private List<Integer> generateChallengeIds() {
        List<Integer> challengeIds = new ArrayList<>();
        List<Integer> temp = new ArrayList<>();
        // Range width is truncated, e.g. a designSize of 120 gives 20, so the ranges are 20–39,
        // 40–59, 60–79, 80–99 and 100–119. Each range must hold at least one level, which needs a
        // designSize of at least 25.
        int fragmentSize = (int)((GameConfig.designSize - 20)/5.0);
        for(int i = 0;i < 5;++i) {
            temp.clear();
            int start1 = 20 + i * fragmentSize;
            int end1 = 20 + (i + 1) * fragmentSize;
            for(int m = start1;m < end1 & m <= GameConfig.designSize;++m) {
                temp.add(m);
            }
            int randomIndex = MathUtils.random(0, temp.size() - 1);
            challengeIds.add(temp.get(randomIndex));
        }
        return challengeIds;
    }

    /**
     * Caps the stored count at 5, so extra completions after all five challenges are done leave it
     * unchanged.
     */
    public void incrementFinishedCount() {
        int count = getFinishedCount();
        count++;
        if(count >= 5) {
            count = 5;
        }
        PreferencesUtils.setInt(preferences, "dailyChallengeFinishedCount", count, true);
    }

    public int getTimes() {
        return PreferencesUtils.getInt(preferences, "dailyChallengeTimes", 0);
    }

    /**
     * Allows one reroll per day: the list is redrawn only while times is 0, and the finished count
     * is reset because the old progress no longer matches the new levels.
     */
    public void refreshChallenges() {
        int times = getTimes();
        if(times < 1) {
            List<Integer> challengeIds = generateChallengeIds();
            PreferencesUtils.setString(preferences, "dailyChallengeList", encodeList(challengeIds));
            PreferencesUtils.setInt(preferences, "dailyChallengeTimes", times + 1);
            PreferencesUtils.setInt(preferences, "dailyChallengeFinishedCount", 0, true);
        }
    }

    /**
     * Measures from now to 23:59:59 of the current day, by parsing today's date with that time
     * appended; a parse failure yields an empty string.
     */
    public String getRemainingTime() {
        try {
            Date date = new Date();
            String str = dateFormat.format(date);
            str += "235959";
            Date time = dateTimeFormat.parse(str);
            long seconds = (time.getTime() - date.getTime())/1000;
            return formatSeconds(seconds);
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Formats as zero-padded hh:mm:ss, e.g. 3725 seconds gives 01:02:05.
     */
    private String formatSeconds(long seconds) {
        int hour = (int) (seconds / 3600);
        int minute = (int) ((seconds / 60) % 60);
        int second = (int) (seconds % 60);
        return new StringBuilder().append(hour < 10 ? "0" : "").append(hour).append(":")
                .append(minute < 10 ? "0" : "").append(minute).append(":")
                .append(second < 10 ? "0" : "").append(second).toString();
    }

    /**
     * True only before the daily reroll has been used and while fewer than five challenges are
     * finished.
     */
    public boolean isChallengeAvailable() {
        int finishedCount = getFinishedCount();
        return getTimes() == 0 && finishedCount >= 0 && finishedCount < 5;
    }

    public RewardBundle getFirstReward() {
        return firstReward;
    }

    public RewardBundle getSecondReward() {
        return secondReward;
    }
}
