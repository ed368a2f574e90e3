/*
 * Formats milliseconds as HH:MM:SS with hours not wrapped; for example 3,725,000 ms gives
 * "01:02:05".
 */
package com.fenvabex.common.utils;

public class TimeFormatUtils {
	
	public static String formatDuration(long millis){
		int sec = (int) (millis/1000);
		int min = (sec/60)%60;
		int hour = sec/3600;
		sec %= 60;
		return (hour<10?"0":"")+hour+":"+(min<10?"0":"")+min+":"+(sec<10?"0":"")+sec;
	}

}
