/*
 * Sends messages to the libGDX log under GameConfig.appName and/or to standard output with TAG;
 * both switches start off, so log does nothing until one is set.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;

public class LogUtil {
    public static boolean printToConsole=false;
    public static boolean logToGdx=false;
    public static String TAG = "LogUtil";
    public static void log(String msg) {
        if (logToGdx) {
            Gdx.app.log(GameConfig.appName, msg);
        }
        if(printToConsole) {
            System.out.println(TAG + ": " + msg);
        }
    }

    public static void log(Object obj) {
        log(obj.toString());
    }

}
