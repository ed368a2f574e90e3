package com.fenvabex.common.utils;

import java.text.DecimalFormat;

public class NumberFormatUtils {
	
	/**
	 * With "#" trailing zeros are dropped: 2.50 prints "2.5" and 3.0 prints "3".
	 */
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");
	
	public static String formatOneDecimal(float f){
		return oneDecimalFormat.format(f);
	}
	
	public static String formatTwoDecimals(float f){
		return twoDecimalFormat.format(f);
	}
	
	public static boolean isNotBlank(String str){
		// Text that is only whitespace counts as blank.
		return str!=null && !"".equals(str.trim()); 
	}
}
