/*
 * Reads and writes typed preference values in one of two storage modes chosen by
 * GameConstants.notificationsOn: when it is set, each value is turned into text, passed through
 * Base64.encode and stored as a string; otherwise the typed put and get calls are used. A value
 * must be read with the flag in the same state it was written in, because the two modes store
 * different types under the key. Setters flush only when isFlush is true, and the three-argument
 * overloads never flush.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.Preferences;
import com.fenvabex.common.GameConstants;

public class PreferencesUtils {
	
	public static void setBoolean (Preferences prefs, String key, boolean value, boolean isFlush){
		if(GameConstants.notificationsOn){
			// value + "" gives "true" or "false", which Boolean.valueOf turns back into a boolean
			// on read.
			prefs.putString(key, Base64.encode(value + ""));
		}else{
			prefs.putBoolean(key, value);
		}
		if (isFlush){
			prefs.flush();
		}
	}
	
	public static void setBoolean (Preferences prefs, String key, boolean value){
		setBoolean(prefs, key, value, false);
	}
	
	public static boolean getBoolean (Preferences prefs, String key, boolean defaultValue){
		if(GameConstants.notificationsOn){				
			String ret = prefs.getString(key);				
			// A missing key reads as an empty string, which maps to the default.
			if (ret==null || "".equals(ret)) return defaultValue;
			
			// Boolean.valueOf yields false for any text other than "true", ignoring case.
			return Boolean.valueOf(Base64.decode(ret));
		}else{
			return prefs.getBoolean(key, defaultValue);
		}
	}
	
	public static void setInt (Preferences prefs, String key, int value, boolean isFlush){
		if(GameConstants.notificationsOn){
			prefs.putString(key, Base64.encode(value + ""));
		}else{
			prefs.putInteger(key, value);
		}
		if (isFlush){
			prefs.flush();
		}
	}
	
	public static void setInt (Preferences prefs, String key, int value){
		setInt(prefs, key, value, false);
	}
	
	public static int getInt (Preferences prefs, String key, int defaultValue){
		if(GameConstants.notificationsOn){				
			String ret = prefs.getString(key);				
			if (ret==null || "".equals(ret)) return defaultValue;
			
			// Decoded text that is not an integer makes parseInt throw NumberFormatException.
			return Integer.parseInt(Base64.decode(ret));
		}else{
			return prefs.getInteger(key, defaultValue);
		}
	}
	
	public static void setLong (Preferences prefs, String key, long value, boolean isFlush){
		if(GameConstants.notificationsOn){
			prefs.putString(key, Base64.encode(value + ""));
		}else{
			prefs.putLong(key, value);
		}
		if (isFlush){
			prefs.flush();
		}
	}
	
	public static void setLong (Preferences prefs, String key, long value){
		setLong(prefs, key, value, false);
	}
	
	public static Long getLong (Preferences prefs, String key, long defaultValue){
		if(GameConstants.notificationsOn){				
			String ret = prefs.getString(key);				
			if (ret==null || "".equals(ret)) return defaultValue;
			
			return Long.parseLong(Base64.decode(ret));
		}else{
			return prefs.getLong(key, defaultValue);
		}
	}
	
	public static void setString (Preferences prefs, String key, String value, boolean isFlush){
		if(GameConstants.notificationsOn){
			// In this mode a null value is encoded as the text "null".
			prefs.putString(key, Base64.encode(value + ""));
		}else{
			prefs.putString(key, value);
		}
		if (isFlush){
			prefs.flush();
		}
	}
	
	public static void setString (Preferences prefs, String key, String value){
		setString(prefs, key, value, false);
	}
	
	public static String getString (Preferences prefs, String key, String defaultValue){
		if(GameConstants.notificationsOn){				
			String ret = prefs.getString(key);				
			if (ret==null || "".equals(ret)) return defaultValue;
			
			return Base64.decode(ret);
		}else{
			return prefs.getString(key, defaultValue);
		}
	}
	
	public static void remove(Preferences prefs, String key, boolean isFlush){
		// Removal needs no mode check because both modes use the same key.
		prefs.remove(key);
		if (isFlush){
			prefs.flush();
		}
	}

}
