/*
 * Compares and combines two level numbers that may be null, treating null as 0.
 */
package com.fenvabex.utils;

/**
 * Merges the highest passed level of the server record with the local one: the higher wins, and a
 * missing level counts as 0.
 */
public class LevelUtil {

	/**
	 * True when the local level is ahead of the server's, so the server record must take it.
	 */
	public static boolean needMerge(Integer serverLevel, Integer localLevel) {
		return valueOf(localLevel) > valueOf(serverLevel);
	}

	/**
	 * Always returns a non-null value: server 12 and local 15 give 15, and two nulls give 0.
	 */
	public static Integer merge(Integer serverLevel, Integer localLevel) {
		return Math.max(valueOf(serverLevel), valueOf(localLevel));
	}

	private static int valueOf(Integer level) {
		return level == null ? 0 : level;
	}
}
