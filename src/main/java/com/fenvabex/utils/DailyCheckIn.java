/*
 * Runs a seven-day check-in cycle whose history is a comma-separated list of yyyyMMdd dates in the
 * "dailyCheckIn" preference. checkIn appends today's date, starting a new list after a full
 * seven-entry cycle or after a gap of more than 48 hours since the last recorded day.
 * isCheckInAvailable and getConsecutiveDays both parse the last recorded date, which gives
 * midnight of that day, and compare it with the current time. The number of entries is the streak
 * length, and getReward maps a zero-based day index to one of seven fixed reward bundles. The
 * feature is unlocked once the player's pass level reaches 4.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Preferences;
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

public class DailyCheckIn {
    private List<RewardBundle> rewards;
    private static DailyCheckIn instance;
    private DateFormat dateFormat;
    private Preferences preferences;

    /**
     * Lazily created singleton; synchronized so that the first concurrent calls share one
     * instance.
     */
    public static synchronized DailyCheckIn getInstance() {
        if(instance == null) {
            instance = new DailyCheckIn();
        }
        return instance;
    }

    private DailyCheckIn() {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        rewards = new ArrayList<>();
        preferences = PlayerDataStore.getInstance().getSettings();
        initRewards();
    }


    /**
     * Bundle IDs 1 to 7 are added in order, so list index i holds the reward for day i + 1; days 4
     * and 7 give diamonds and both booster types, and the other days give coins and one booster.
     */
    private void initRewards() {
        RewardBundle reward1 = new RewardBundle(1);
        RewardBundle reward2 = new RewardBundle(2);
        RewardBundle reward3 = new RewardBundle(3);
        RewardBundle reward4 = new RewardBundle(4);
        RewardBundle reward5 = new RewardBundle(5);
        RewardBundle reward6 = new RewardBundle(6);
        RewardBundle reward7 = new RewardBundle(7);

        List<Reward> rewards1 = new ArrayList<>();
        rewards1.add(new Reward(RewardType.coin, 100));
        rewards1.add(new Reward(RewardType.boosterA, 1));
        List<Reward> rewards2 = new ArrayList<>();
        rewards2.add(new Reward(RewardType.coin, 200));
        rewards2.add(new Reward(RewardType.boosterB, 1));
        List<Reward> rewards3 = new ArrayList<>();
        rewards3.add(new Reward(RewardType.coin, 300));
        rewards3.add(new Reward(RewardType.boosterA, 1));
        List<Reward> rewards4 = new ArrayList<>();
        rewards4.add(new Reward(RewardType.diamond, 10));
        rewards4.add(new Reward(RewardType.boosterA, 1));
        rewards4.add(new Reward(RewardType.boosterB, 1));
        List<Reward> rewards5 = new ArrayList<>();
        rewards5.add(new Reward(RewardType.coin, 400));
        rewards5.add(new Reward(RewardType.boosterA, 1));
        List<Reward> rewards6 = new ArrayList<>();
        rewards6.add(new Reward(RewardType.coin, 500));
        rewards6.add(new Reward(RewardType.boosterB, 1));
        List<Reward> rewards7 = new ArrayList<>();
        rewards7.add(new Reward(RewardType.diamond, 20));
        rewards7.add(new Reward(RewardType.boosterA, 1));
        rewards7.add(new Reward(RewardType.boosterB, 1));

        reward1.setRewards(rewards1);
        reward2.setRewards(rewards2);
        reward3.setRewards(rewards3);
        reward4.setRewards(rewards4);
        reward5.setRewards(rewards5);
        reward6.setRewards(rewards6);
        reward7.setRewards(rewards7);

        rewards.add(reward1);
        rewards.add(reward2);
        rewards.add(reward3);
        rewards.add(reward4);
        rewards.add(reward5);
        rewards.add(reward6);
        rewards.add(reward7);
    }

    /**
     * The last date parses to midnight, so checking in is blocked until 24 hours after the start
     * of that day: at 23:00 the same day the difference is 23 hours (blocked), and at 10:00 the
     * next day it is 34 hours (allowed). A parse failure is swallowed and leaves the result true.
     */
    public boolean isCheckInAvailable() {
        if(isUnlocked()) {
            try {
                List<String> dates = getCheckInRecords();
                if(dates != null && !dates.isEmpty()) {
                    String date = dates.get(dates.size()-1);
                    Date lastlyDate = dateFormat.parse(date);
                    Date today = new Date();
                    long diff = today.getTime() - lastlyDate.getTime();
                    if(diff < 24 * 3600 * 1000) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Counts the stored entries as the streak unless more than 48 hours have passed since midnight
     * of the last day, e.g. 01:00 two days later is 49 hours and gives 0. A parse failure also
     * returns 0, because days is set only after parsing.
     */
    public int getConsecutiveDays() {
        int days = 0;
        try {
            List<String> dates = getCheckInRecords();
            if(dates == null || dates.isEmpty()) {
                days = 0;
            } else {
                String date = dates.get(dates.size()-1);
                Date lastlyDate = dateFormat.parse(date);
                Date today = new Date();
                long diff = today.getTime() - lastlyDate.getTime();
                days = dates.size();
                if(diff > 48 * 3600 * 1000) {
                    days = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    private String loadCheckInRecord() {
        String str = PreferencesUtils.getString(preferences, "dailyCheckIn", null);
        return str;
    }

    /**
     * Never returns null: a missing or blank record gives an empty list, and a value without
     * commas becomes a single entry.
     */
    public List<String> getCheckInRecords() {
        List<String> dates = new ArrayList<>();
        String str = loadCheckInRecord();
        if(NumberFormatUtils.isNotBlank(str)) {
            if(str.contains(",")) {
                String[] parts = str.split(",");
                for(String s : parts) {
                    dates.add(s);
                }
            } else {
                dates.add(str);
            }
        }
        return dates;
    }

    /**
     * Loads the full game state on each call and compares the user's pass level against 4.
     */
    public boolean isUnlocked() {
        return PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel() >= 4;
    }

    /**
     * The stored list therefore always holds between 1 and 7 dates after this runs. Availability
     * is not checked here, so a second call on the same day appends the same date again.
     */
    public void checkIn() {
        try {
            List<String> dates = getCheckInRecords();
            // A gap of more than 48 hours since the last recorded day breaks the streak and
            // restarts the list; a full list of seven also restarts it, so the eighth check-in
            // counts as day 1.
            if(dates.size() > 0 && dates.size() < 7) {
                String date = dates.get(dates.size()-1);
                Date lastlyDate = dateFormat.parse(date);
                Date today = new Date();
                long diff = today.getTime() - lastlyDate.getTime();
                if(diff > 48 * 3600 * 1000) {
                    dates.clear();
                }
            } else if(dates.size() >= 7) {
                dates.clear();
            }
            dates.add(dateFormat.format(new Date()));
            String str = "";
            for(String s : dates) {
                str += s + ",";
            }
            if(str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
            PreferencesUtils.setString(preferences, "dailyCheckIn", str, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes 0 to 6 return the matching day's bundle; any other index falls back to the day-1
     * bundle instead of throwing.
     */
    public RewardBundle getReward(int index) {
        RewardBundle reward = rewards.get(0);
        if(index >= 0 && index < 7) {
            reward = rewards.get(index);
        }
        return reward;
    }
}
