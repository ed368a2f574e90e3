/*
 * Write-only record: code fills it through the setters and hands it on for serialization, and no
 * getter reads it back.
 */
package com.fenvabex.bmob.entity;

/**
 * One in-app purchase as reported to the server, with the player's balances at that moment. Only
 * the fields that are set are sent.
 */
public class Purchase {
	/**
	 * Every field is boxed, so a field that is never set stays null and is left out of the
	 * request; a primitive field would always be sent, as 0.
	 */
	private Float amount;
	private String typeId;
	private String orderId;
	private String orderInfo;
	private String userId;
	private Integer level;
	private Integer passLevel;
	private Integer challengeLevel;
	private Integer diamond;
	private Integer bankDiamond;
	private Integer coin;

	/**
	 * Boxes the value into amount, so calling this marks the amount as present even when it is 0.
	 */
	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setPassLevel(Integer passLevel) {
		this.passLevel = passLevel;
	}

	public void setChallengeLevel(Integer challengeLevel) {
		this.challengeLevel = challengeLevel;
	}

	public void setDiamond(Integer diamond) {
		this.diamond = diamond;
	}

	public void setBankDiamond(Integer bankDiamond) {
		this.bankDiamond = bankDiamond;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	@Override
	public String toString() {
		return "Purchase [typeId=" + typeId + ", orderId=" + orderId + ", amount=" + amount
				+ ", userId=" + userId + "]";
	}
}
