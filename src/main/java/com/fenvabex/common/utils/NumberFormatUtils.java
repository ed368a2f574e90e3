package com.fenvabex.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtils {
	
	/**
	 * With "#" trailing zeros are dropped: 2.50 prints "2.5" and 3.0 prints "3". The decimal point is
	 * fixed, whatever the device's locale, as the numbers are stored in comma-separated text.
	 */
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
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
