/*
 * Persists player state in two libGDX Preferences stores. settings holds the profile, currencies,
 * lives, booster counts and flags, and data holds one record per level. A lazily created singleton
 * opens both stores. loadGameState builds a PlayerProfile snapshot from settings, and
 * saveGameState writes it back with a single flush. Most single-value setters flush at once
 * through PreferencesUtils. Booster counts are stored under each BoosterType code and are also
 * mirrored into the user's boosterInfo string as code:count pairs joined by semicolons.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.entity.LevelRecord;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.BuyDiamondType;

public class PlayerDataStore {

	/**
	 * Keys are string literals shared by the load, save and single-field methods, so renaming one
	 * side breaks round-tripping.
	 */
	private Preferences settings;
	/**
	 * Keyed by the level number written as a decimal string.
	 */
	private Preferences data;

	private static PlayerDataStore instance;
	/**
	 * Synchronized, so concurrent first calls still create only one instance. The constructor
	 * needs Gdx.app to be initialized.
	 */
	public static synchronized PlayerDataStore getInstance(){
		if(instance==null){
			instance = new PlayerDataStore();
		}
		return instance;
	}
	private PlayerDataStore(){
		settings = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameSetting");
		data = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameData");
	}

	public Preferences getSettings() {
		return settings;
	}

	/**
	 * Returns a new profile on each call, so changes stay local until saveGameState. Missing keys
	 * fall back to 0 lives, an empty language and the room name roomA.
	 */
	public com.fenvabex.match3.core.entity.PlayerProfile loadGameState(){
		com.fenvabex.match3.core.entity.PlayerProfile profile = new com.fenvabex.match3.core.entity.PlayerProfile();
		SocializeUser user = loadUser();
		profile.setUser(user);
		profile.setLives(PreferencesUtils.getInt(settings, "lives", 0));
		profile.setLivesInitialized(PreferencesUtils.getBoolean(settings, "initLives", false));
		profile.setLastPlayTime(PreferencesUtils.getLong(settings, "lastPlayTime", 0L));
		profile.setLastLostLifeTime(PreferencesUtils.getLong(settings,"lastLostLifeTime", 0L));
		profile.setRateShownCount(PreferencesUtils.getInt(settings, "comment", 0));
		profile.setLanguage(PreferencesUtils.getString(settings, "language", ""));
		profile.setCurrentRoomName(PreferencesUtils.getString(settings, "currRoomName", "roomA"));
		// Logged in only when the stored "logined" flag is set, the user has an object id and a
		// login service exists. loadUser never returns null.
		profile.setLoggedIn(PlayerDataStore.getInstance().getBoolean("logined", false) && user.getObjectId()!=null && GoodLogic.loginService!=null);
		//load booster list
		for (BoosterType boosterType : BoosterType.values()) {
			// Every booster type gets a map entry, with 0 when nothing is stored.
			int count = PreferencesUtils.getInt(settings, boosterType.code, 0);
			profile.getBoosterCounts().put(boosterType, count);
		}
		return profile;
	}

	/**
	 * saveUser runs first without flushing, and the single flush at the end commits both the user
	 * fields and the profile fields.
	 */
	public void saveGameState(com.fenvabex.match3.core.entity.PlayerProfile profile){
		saveUser(profile.getUser(), false);
		PreferencesUtils.setInt(settings, "lives", profile.getLives());
		PreferencesUtils.setBoolean(settings, "initLives", profile.isLivesInitialized());
		PreferencesUtils.setLong(settings, "lastPlayTime", profile.getLastPlayTime());
		PreferencesUtils.setLong(settings, "lastLostLifeTime", profile.getLastLostLifeTime());
		PreferencesUtils.setInt(settings, "comment", profile.getRateShownCount());
		PreferencesUtils.setString(settings, "language", profile.getLanguage());
		PreferencesUtils.setString(settings, "currRoomName", profile.getCurrentRoomName());
		//save booster list
		for (BoosterType boosterType : BoosterType.values()) {
			// Booster types with no map entry keep their stored count. Types that have an entry
			// overwrite whatever restoreBoosterInfo wrote in saveUser, because this loop runs
			// afterwards.
			Integer count = profile.getBoosterCounts().get(boosterType);
			if(count!=null){
				PreferencesUtils.setInt(settings, boosterType.code, count);
			}
		}
		settings.flush();
	}

	/**
	 * Null strings are stored as "" and null numbers as 0, so a later loadUser returns "" and 0
	 * rather than null for these fields.
	 */
	private void saveUser(SocializeUser user, boolean flush){
		Gdx.app.log("gamekit-common", "saveCurrUser() - user="+user);
		PreferencesUtils.setString(settings, "objectId", orEmpty(user.getObjectId()));
		PreferencesUtils.setString(settings, "channalCode", orEmpty(user.getChannalCode()));
		PreferencesUtils.setString(settings, "channalUserId", orEmpty(user.getChannalUserId()));
		PreferencesUtils.setString(settings, "username", orEmpty(user.getUsername()));
		PreferencesUtils.setString(settings, "displayName", orEmpty(user.getDisplayName()));
		PreferencesUtils.setString(settings, "headPicFileName", orEmpty(user.getHeadPicFileName()));
		PreferencesUtils.setInt(settings, "passLevel", orZero(user.getPassLevel()));
		PreferencesUtils.setInt(settings, "challengeLevel", orZero(user.getChallengeLevel()));
		PreferencesUtils.setInt(settings, "diamond", orZero(user.getDiamond()));
		PreferencesUtils.setInt(settings, "bankDiamond", orZero(user.getBankDiamond()));
		PreferencesUtils.setInt(settings, "coin", orZero(user.getCoin()));
		PreferencesUtils.setInt(settings, "crack", orZero(user.getCrack()));
		PreferencesUtils.setInt(settings, "vip", orZero(user.getVip()));
		PreferencesUtils.setString(settings, "buildOwnItems", orEmpty(user.getBuildOwnItems()));
		PreferencesUtils.setString(settings, "dressWearingItems", orEmpty(user.getDressWearingItems()));
		PreferencesUtils.setString(settings, "dressOwnItems", orEmpty(user.getDressOwnItems()));
		// Writes booster counts from the user's boosterInfo string into settings without flushing.
		restoreBoosterInfo(user.getBoosterInfo());
		if(flush){
			settings.flush();
		}
	}

	/**
	 * Strings read as null and numbers as 0 only when their key has never been written.
	 * boosterInfo is rebuilt from the current per-code counts.
	 */
	private SocializeUser loadUser(){
		SocializeUser user = new SocializeUser();
		user.setObjectId(PreferencesUtils.getString(settings, "objectId", null));
		user.setChannalCode(PreferencesUtils.getString(settings, "channalCode", null));
		user.setChannalUserId(PreferencesUtils.getString(settings, "channalUserId", null));
		user.setUsername(PreferencesUtils.getString(settings, "username", null));
		user.setDisplayName(PreferencesUtils.getString(settings, "displayName", null));
		user.setHeadPicFileName(PreferencesUtils.getString(settings, "headPicFileName", null));
		user.setPassLevel(PreferencesUtils.getInt(settings, "passLevel", 0));
		user.setChallengeLevel(PreferencesUtils.getInt(settings, "challengeLevel", 0));
		user.setDiamond(PreferencesUtils.getInt(settings, "diamond", 0));
		user.setBankDiamond(PreferencesUtils.getInt(settings, "bankDiamond", 0));
		user.setCoin(PreferencesUtils.getInt(settings, "coin", 0));
		user.setCrack(PreferencesUtils.getInt(settings, "crack", 0));
		user.setVip(PreferencesUtils.getInt(settings, "vip", 0));
		user.setBuildOwnItems(PreferencesUtils.getString(settings, "buildOwnItems", null));
		user.setDressWearingItems(PreferencesUtils.getString(settings, "dressWearingItems", null));
		user.setDressOwnItems(PreferencesUtils.getString(settings, "dressOwnItems", null));
		user.setBoosterInfo(buildBoosterInfo());
		return user;
	}
	/**
	 * With codes A and B holding 2 and 0, the result is "A:2;B:0", after the trailing semicolon is
	 * cut.
	 */
	private String buildBoosterInfo() {
		String boosterInfo = "";
		for (BoosterType boosterType : BoosterType.values()) {
			int count = PreferencesUtils.getInt(settings, boosterType.code, 0);
			boosterInfo += boosterType.code + ":" + count + ";";
		}
		if (boosterInfo.endsWith(";")) {
			boosterInfo = boosterInfo.substring(0, boosterInfo.length()-1);
		}
		return boosterInfo;
	}

	/**
	 * Accepts the format produced by buildBoosterInfo. Null or empty input does nothing, and
	 * segments without a colon are skipped. A non-numeric count or a missing value throws, the
	 * catch prints the error, and any pairs already written stay in place. Writes are not flushed.
	 */
	public void restoreBoosterInfo(String boosterInfo) {
		try {
			if(boosterInfo!=null && !"".equals(boosterInfo)){
				if (boosterInfo.contains(";")) {
					String[] multiInfo = boosterInfo.split(";");
					for (String singleInfo : multiInfo) {
						if (singleInfo.contains(":")) {
							String[] args = singleInfo.split(":");
							String key = args[0];
							int value = Integer.parseInt(args[1]);
							PreferencesUtils.setInt(settings, key, value);
						}
					}
				} else if (boosterInfo.contains(":")) {
					String[] args = boosterInfo.split(":");
					String key = args[0];
					int value = Integer.parseInt(args[1]);
					PreferencesUtils.setInt(settings, key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int orZero(Integer i){
		return i!=null ? i : 0;
	}

	public int getLotteryTimes() {
		return PreferencesUtils.getInt(settings, "lotteryTimes", 0);
	}

	/**
	 * No upper bound is applied. The write flushes.
	 */
	public void addLotteryTimes(int tms) {
		int old = getLotteryTimes();
		old += tms;
		PreferencesUtils.setInt(settings, "lotteryTimes", old, true);
	}

	public long getLastLostLifeTime() {
		return PreferencesUtils.getLong(settings, "lastLostLifeTime", 0L);
	}

	public void setLastLostLifeTime(long lastLostLifeTime) {
		PreferencesUtils.setLong(settings, "lastLostLifeTime", lastLostLifeTime, true);
	}

	public int getLives(){
		return PreferencesUtils.getInt(settings, "lives", 0);
	}

	public void setLives(int lives){
		PreferencesUtils.setInt(settings, "lives", lives, true);
	}

	/**
	 * The total is capped at 5 lives.
	 */
	public void addLives(int lives){
		int count = getLives();
		count += lives;
		if(count > 5){
			count = 5;
		}
		setLives(count);
	}

	/**
	 * The timestamp is stored only when leaving a full count of 5, which starts the regeneration
	 * timer that refreshLives reads. The result is floored at 0.
	 */
	public void loseLives(int lives){
		int count = getLives();
		if(count==5){
			setLastLostLifeTime(System.currentTimeMillis());
		}
		count -= lives;
		setLives(count>=0 ? count : 0);
	}

	public int getCoin(){
		return PreferencesUtils.getInt(settings, "coin", 0);
	}

	public void setCoin(int num){
		PreferencesUtils.setInt(settings, "coin", num, true);
	}

	public void addCoin(int coin){
		int coins = getCoin();
		coins += coin;
		setCoin(coins);
	}

	/**
	 * Overspending sets the balance to 0 instead of refusing the spend.
	 */
	public void spendCoin(int coin){
		int coins = getCoin();
		coins -= coin;
		if(coins<0){
			coins = 0;
		}
		setCoin(coins);
	}

	public int getDiamond(){
		return PreferencesUtils.getInt(settings, "diamond", 0);
	}

	public void setDiamond(int num){
		PreferencesUtils.setInt(settings, "diamond", num, true);
	}

	public void addDiamond(int diamond){
		int diamonds = getDiamond();
		diamonds += diamond;
		setDiamond(diamonds);
	}

	public void spendDiamond(int diamond){
		int diamonds = getDiamond();
		diamonds -= diamond;
		if(diamonds<0){
			diamonds = 0;
		}
		setDiamond(diamonds);
	}

	public int getBankDiamond(){
		return PreferencesUtils.getInt(settings, "bankDiamond", 0);
	}

	public void setBankDiamond(int bankDiamond){
		PreferencesUtils.setInt(settings, "bankDiamond", bankDiamond, true);
	}

	/**
	 * The balance is capped at the count defined by BuyDiamondType.bankDiamonds.
	 */
	public void addBankDiamond(int diamond){
		int diamonds = getBankDiamond();
		diamonds += diamond;
		if(diamonds >= BuyDiamondType.bankDiamonds.count){
			diamonds = BuyDiamondType.bankDiamonds.count;
		}
		setBankDiamond(diamonds);
	}

	public void spendBankDiamond(int diamond){
		int diamonds = getBankDiamond();
		diamonds -= diamond;
		if(diamonds<0){
			diamonds = 0;
		}
		setBankDiamond(diamonds);
	}

	public int getGuideSeq(){
		return PreferencesUtils.getInt(settings, "guideSeq", 0);
	}

	public void setGuideSeq(int guideSeq){
		PreferencesUtils.setInt(settings, "guideSeq", guideSeq, true);
	}

	public int getStorySeq(){
		return PreferencesUtils.getInt(settings, "storySeq", 0);
	}

	public void setStorySeq(int storySeq){
		PreferencesUtils.setInt(settings, "storySeq", storySeq, true);
	}

	/**
	 * Reads each type's stored count and adds them up.
	 */
	public int getTotalBoosterCount(){
		int ret = 0;
		for (BoosterType boosterType : BoosterType.values()) {
			ret += getBoosterCount(boosterType);
		}
		return ret;
	}

	public int getBoosterCount(BoosterType boosterType){
		return PreferencesUtils.getInt(settings, boosterType.code, 0);
	}

	public void setBoosterCount(BoosterType boosterType, int count){
		PreferencesUtils.setInt(settings, boosterType.code, count, true);
	}

	public void addBoosterCount(BoosterType boosterType, int count){
		int oldCount = getBoosterCount(boosterType);
		setBoosterCount(boosterType, oldCount+count);
	}

	/**
	 * A null platform, or one with a null code, removes the stored key.
	 */
	public void saveLoginPlatform(GoodLogic.LoginPlatform platform){
		String code = null;
		if(platform!=null){
			code = platform.code;
		}
		if(code!=null){
			PreferencesUtils.setString(settings, "LoginPlatform", code, true);
		}else{
			PreferencesUtils.remove(settings, "LoginPlatform", true);
		}
	}


	/**
	 * getInstance() returns this same singleton, so this writes to settings with a flush.
	 */
	public void setLogined(boolean logined){
		getInstance().setBoolean("logined", logined, true);
	}

	public boolean isAcceptConsent() {
		return PreferencesUtils.getBoolean(settings, "acceptConsent", false);
	}

	public void setAcceptConsent(boolean b) {
		PreferencesUtils.setBoolean(settings, "acceptConsent", b, true);
	}

	public long getLastShowLuckyPackTime() {
		return PreferencesUtils.getLong(settings, "lastShowLuckyPackTime", 0L);
	}

	public void setLastShowLuckyPackTime(long lastShowLuckyPackTime) {
		PreferencesUtils.setLong(settings, "lastShowLuckyPackTime", lastShowLuckyPackTime, true);
	}

	/**
	 * Unlocked once the next playable level reaches the unlock level. With pass level 4 and
	 * unlockedLevel 5, 4 + 1 >= 5 gives true. Each call reloads the user from settings.
	 */
	public boolean isBoosterUnlocked(BoosterType boosterType) {
		return loadUser().getPassLevel() + 1 >= boosterType.unlockedLevel;
	}

	/**
	 * On the first call lives are set to 5. On later calls, whole 15-minute intervals since the
	 * last loss are added to the stored lives, capped at 5. With 40 minutes elapsed and 1 life,
	 * the result is 1 + 2 = 3. The timestamp is reset to now, so the leftover 10 minutes do not
	 * carry over.
	 */
	public void refreshLives() {
		boolean initLives = PreferencesUtils.getBoolean(settings, "initLives", false);
		if(!initLives){
			// Written without a flush, because the next line flushes both keys.
			PreferencesUtils.setBoolean(settings, "initLives", true, false);
			PreferencesUtils.setInt(settings, "lives", 5, true);
		}else{
			long lastLostLifeTime = getLastLostLifeTime();
			// one life regained per 15 minutes
			int lives = (int) ((System.currentTimeMillis() - lastLostLifeTime) / 900000L);
			lives += getLives();
			if (lives > 5) {
				lives = 5;
			}
			//update time
			setLastLostLifeTime(System.currentTimeMillis());
			setLives(lives);
		}
	}


	public void setBoolean(String key, boolean value, boolean flush) {
		PreferencesUtils.setBoolean(settings, key, value, flush);
	}
	public boolean isFlagOn(String key) {
		return getBoolean(key, false);
	}
	public boolean getBoolean(String key, boolean defaultValue) {
		return PreferencesUtils.getBoolean(settings, key, defaultValue);
	}
	/**
	 * A null display name gives head1. Otherwise the name's hash modulo 30, plus 1, picks the
	 * number, so the same name always maps to the same file name.
	 */
	public String defaultHeadName(SocializeUser user){
		String defaultHeadPicFileName = null;
		int headPicIndex = 0;
		String name = user.getDisplayName();
		if(name!=null){
			headPicIndex = Math.abs(name.hashCode())%30;
		}
		headPicIndex+=1;
		defaultHeadPicFileName = "head"+headPicIndex+"";
		return defaultHeadPicFileName;
	}

	/**
	 * Reads only the passLevel key instead of loading the whole user.
	 */
	public int getPassLevel2(){
		return PreferencesUtils.getInt(settings, "passLevel", 0);
	}

	public int getNextLevel() {
		return getPassLevel2()+1;
	}

	/**
	 * Returns null when no record is stored or it is empty. The separator is escaped because split
	 * takes a regex. Two fields fill score and stars, and three also fill userId. Any other count
	 * returns a record with no fields set. A non-numeric field throws NumberFormatException
	 * uncaught.
	 */
	public LevelRecord loadLevelRecord(int level) {
		LevelRecord record = null;
		String levelRecordString = PreferencesUtils.getString(data, ""+level, null);
		if(levelRecordString!=null && !"".equals(levelRecordString)){
			String[] strs = levelRecordString.split("\\|");
			if(strs!=null){
				record = new LevelRecord();
				if(strs.length==2){ //score|starNum
					record.setScore(Integer.parseInt(strs[0]));
					record.setStarNum(Integer.parseInt(strs[1]));
					record.setLevel(level);
				}else if(strs.length==3){ //score|starNum|userId
					record.setScore(Integer.parseInt(strs[0]));
					record.setStarNum(Integer.parseInt(strs[1]));
					record.setUserId(strs[2]);
					record.setLevel(level);
				}
			}
		}
		return record;
	}
	public void saveLevelRecord(LevelRecord record) {
		writeLevelRecord(record, true);
	}
	/**
	 * Writes the format that loadLevelRecord reads. Score and star count must be non-null, since
	 * intValue is called on them. userId is appended only when present.
	 */
	private void writeLevelRecord(LevelRecord record, boolean flush) {
		int level = record.getLevel();
		String levelRecordString = record.getScore().intValue()+"|"+record.getStarNum().intValue();
		String userId = record.getUserId();
		if(userId!=null){
			levelRecordString += ("|"+userId);
		}
		PreferencesUtils.setString(data, String.valueOf(level), levelRecordString, flush);
	}

	private String orEmpty(String str){
		return str!=null ? str : "";
	}
}
