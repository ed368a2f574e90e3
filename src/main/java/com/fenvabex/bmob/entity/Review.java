/*
 * Write-only feedback record: callers set the user, the locale and the text, and no getter reads
 * them back. toString shows all three fields.
 */
package com.fenvabex.bmob.entity;

/**
 * A player's feedback text. userId stays null for a player who is not signed in.
 */
public class Review {
	private String userId;
	private String locale;
	private String content;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "Review [userId=" + userId + ", locale=" + locale + ", content=" + content + "]";
	}
}
