/*
 * Mutable holder with no logic of its own. Each field is set and read independently, and a new
 * instance has every field null, lastModified included, until the setters fill it.
 */
package com.fenvabex.bmob.entity;

/**
 * One decorated room of a player, as stored locally by BuildManager and on the server. The steps
 * are opaque strings; lastModified (ms) decides which copy is newer.
 */
public class BuildRoom {
	private String objectId;
	private String roomName;
	private String userId;
	private String historySteps;
	private String currentSteps;
	/**
	 * Boxed, so a time that was never set stays null and getLastModified returns that null as it
	 * is; a caller that compares times must check for null before unboxing.
	 */
	private Long lastModified;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHistorySteps() {
		return historySteps;
	}

	public void setHistorySteps(String historySteps) {
		this.historySteps = historySteps;
	}

	public String getCurrentSteps() {
		return currentSteps;
	}

	public void setCurrentSteps(String currentSteps) {
		this.currentSteps = currentSteps;
	}

	public Long getLastModified() {
		return lastModified;
	}

	/**
	 * Takes a primitive, so once a time is set this setter can't put it back to null.
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	@Override
	public String toString() {
		return "BuildRoom [objectId=" + objectId + ", roomName=" + roomName + ", userId=" + userId
				+ ", historySteps=" + historySteps + ", currentSteps=" + currentSteps
				+ ", lastModified=" + lastModified + "]";
	}
}
