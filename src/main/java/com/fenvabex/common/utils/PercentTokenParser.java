/*
 * Splits the input on '%', parses each token as an int and appends that value minus 27 as a char;
 * empty input yields an empty string.
 */
package com.fenvabex.common.utils;

import java.util.StringTokenizer;

public class PercentTokenParser {

	/**
	 * Decodes %-separated character codes, each offset by 27.
	 */
	public static String decodeTokens(String stIn){
		try{
			StringBuffer sb = new StringBuffer();
			StringTokenizer st = new StringTokenizer(stIn, "%");
			while (st.hasMoreElements()){
				sb.append((char)(Integer.parseInt((String)st.nextElement())-27));
			}
			return sb.toString();
		}catch (Exception e){
			// A non-numeric token or null input ends here with null.
			e.printStackTrace();
			return null;
		}
	}
}
