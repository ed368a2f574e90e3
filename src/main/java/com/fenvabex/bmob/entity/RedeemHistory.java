/*
 * Row that links one redeem code to one user. Callers set only the two ids; objectId has no
 * setter, so it stays null on rows built here.
 */
package com.fenvabex.bmob.entity;

/**
 * Marks that one user has redeemed one public redeem code, so a public code counts once per user.
 */
public class RedeemHistory {
	private String objectId;
	private String redeemId;
	private String userId;

	public void setRedeemId(String redeemId) {
		this.redeemId = redeemId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "RedeemHistory [objectId=" + objectId + ", redeemId=" + redeemId + ", userId=" + userId + "]";
	}
}
