/*
 * Mutable record of one player account that joins a login channel identity with saved game
 * progress, currency, a VIP flag and owned or worn item strings. For a first login,
 * RegisterHandler fills it from local progress. For a returning user, RegisterHandler merges local
 * values into the server's copy. In both cases the result is then stored in the player profile.
 * Every numeric field is a boxed Integer, so any of them may be null when never set.
 */
package com.fenvabex.bmob.entity;

public class SocializeUser {
	/**
	 * Channel codes for channalCode, kept as numeric strings.
	 */
	public static final String CHANNAL_FACEBOOK="2";
	public static final String CHANNAL_SINAWEIBO="1";
	public static final String CHANNAL_GPGS="3";
	public static final String CHANNAL_GAMECENTER="4";
	
	/**
	 * Server-assigned id. RegisterHandler sets it from the saveUser result, so it stays null for a
	 * user not yet saved.
	 */
	private String objectId;
	private String channalCode;
	private String channalUserId;
	private String username;
	private String displayName;
	/**
	 * RegisterHandler treats a value starting with "head" as the user's own picture. A null or any
	 * other value is swapped for the store's default name.
	 */
	private String headPicFileName;
	/**
	 * When a returning user logs in, this is merged with the local value through LevelUtil.
	 */
	private Integer passLevel;
	private Integer challengeLevel;
	private Integer diamond;
	private Integer bankDiamond;
	private Integer coin;
	private String boosterInfo;
	private Integer crack;
	/**
	 * RegisterHandler writes this as 1 or 0, and reads a null here as 0.
	 */
	private Integer vip;
	/**
	 * Copied as an opaque string from the local user on first login, and not parsed in this class.
	 */
	private String buildOwnItems;
	private String dressWearingItems;
	private String dressOwnItems;
	

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getChannalCode() {
		return channalCode;
	}

	public void setChannalCode(String channalCode) {
		this.channalCode = channalCode;
	}

	public String getChannalUserId() {
		return channalUserId;
	}

	public void setChannalUserId(String channalUserId) {
		this.channalUserId = channalUserId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getHeadPicFileName() {
		return headPicFileName;
	}

	public void setHeadPicFileName(String headPicFileName) {
		this.headPicFileName = headPicFileName;
	}

	public Integer getPassLevel() {
		return passLevel;
	}

	public void setPassLevel(Integer passLevel) {
		this.passLevel = passLevel;
	}

	public Integer getChallengeLevel() {
		return challengeLevel;
	}

	public void setChallengeLevel(Integer challengeLevel) {
		this.challengeLevel = challengeLevel;
	}

	public Integer getDiamond() {
		return diamond;
	}

	public void setDiamond(Integer diamond) {
		this.diamond = diamond;
	}

	public Integer getBankDiamond() {
		return bankDiamond;
	}

	public void setBankDiamond(Integer bankDiamond) {
		this.bankDiamond = bankDiamond;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public String getBoosterInfo() {
		return boosterInfo;
	}

	public void setBoosterInfo(String boosterInfo) {
		this.boosterInfo = boosterInfo;
	}

	public Integer getCrack() {
		return crack;
	}

	public void setCrack(Integer crack) {
		this.crack = crack;
	}

	public Integer getVip() {
		return vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}
	
	/**
	 * @return the buildOwnItems
	 */
	public String getBuildOwnItems() {
		return buildOwnItems;
	}

	/**
	 * @param buildOwnItems the buildOwnItems to set
	 */
	public void setBuildOwnItems(String buildOwnItems) {
		this.buildOwnItems = buildOwnItems;
	}

	public String getDressWearingItems() {
		return dressWearingItems;
	}

	public void setDressWearingItems(String dressWearingItems) {
		this.dressWearingItems = dressWearingItems;
	}

	public String getDressOwnItems() {
		return dressOwnItems;
	}

	public void setDressOwnItems(String dressOwnItems) {
		this.dressOwnItems = dressOwnItems;
	}

		/**
		 * Quotes string fields but prints numeric ones bare, so a null number shows as null
		 * without quotes.
		 */
		@Override
	public String toString() {
		return "SocializeUser{" + "objectId='" + objectId + '\''
				+ ", channalCode='" + channalCode + '\'' + ", channalUserId='"
				+ channalUserId + '\'' + ", username='" + username + '\''
				+ ", displayName='" + displayName + '\''
				+ ", headPicFileName='" + headPicFileName + '\''
				+ ", passLevel=" + passLevel + ", challengeLevel="
				+ challengeLevel + ", diamond=" + diamond + ", bankDiamond="
				+ bankDiamond + ", coin=" + coin + ", boosterInfo='"
				+ boosterInfo + '\'' + ", crack=" + crack + ", vip=" + vip
				+ ", buildOwnItems='" + buildOwnItems + '\'' + ", dressWearingItems='" + dressWearingItems + '\'' + 
                ", dressOwnItems='" + dressOwnItems + '\'' + '}';
	}
}
