/*
 * Read-only row with no setters, so its fields are only ever filled by Gson. parseToString and
 * parseToBean convert it to and from the cached JSON, and compareTo lets a list of games be
 * ordered before the weighted pick.
 */
package com.fenvabex.bmob.entity;

import com.google.gson.Gson;

/**
 * A cross-promoted game: its package, image and download link, the ad type it serves ("more",
 * "full", "icon", "remind") and its weight (chance) in the random pick. Rows with state 1 for the
 * platform are served. Sorting puts the highest chance first.
 */
public class AdGame implements Comparable<AdGame> {
	private String objectId;
	private String packageName;
	private String imageName;
	private String imageUrl;
	private String downloadUrl;
	private String type;
	private int chance;
	private Integer state;
	private String platform;

	public String getObjectId() {
		return objectId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getType() {
		return type;
	}

	public int getChance() {
		return chance;
	}

	/**
	 * The form kept in the local cache; parseToBean reads it back.
	 */
	public String parseToString() {
		// Gson writes every non-null field, state and platform included, so a game read back from
		// the cache still carries what the serving filter checks.
		return new Gson().toJson(this);
	}

	public static AdGame parseToBean(String data) {
		return new Gson().fromJson(data, AdGame.class);
	}

	@Override
	public int compareTo(AdGame other) {
		// Sorts in descending order of chance. Comparing a game of chance 5 with one of chance 20
		// gives 20 - 5 = 15 > 0, so the 20-chance game sorts first.
		return other.chance - chance;
	}

	@Override
	public String toString() {
		return "AdGame [objectId=" + objectId + ", packageName=" + packageName + ", type=" + type
				+ ", chance=" + chance + ", state=" + state + ", platform=" + platform + "]";
	}
}
