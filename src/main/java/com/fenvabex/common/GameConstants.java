/*
 * Holds app-wide settings as public static fields: a 720 by 1280 design size, feature and default
 * toggles, preference key names and asset folder names. No field is final, so any code can change
 * a value at runtime and every later reader sees the new value.
 */
package com.fenvabex.common;

public class GameConstants {

    /**
     * The design size is portrait, with a width to height ratio of 720/1280 = 0.5625, which is
     * 9:16.
     */
    public static float DESIGN_WIDTH = 720f;
    public static float DESIGN_HEIGHT = 1280f;
    public static boolean debugMode = false;
    public static boolean skipIntro = false;
    public static boolean hasTutorial = false;

    public static boolean soundOnByDefault = true;
    public static boolean musicOnByDefault = true;
    public static boolean vibrationOn = true;
    public static boolean notificationsOn = true;
    public static boolean analyticsOn = true;

    public static boolean adsDisabled = false;
    public static boolean premiumUnlocked = false;
    public static boolean offlineMode = false;
    public static boolean cheatsEnabled = false;

    public static String SOUND_ON_KEY = "soundOn";
    public static String MUSIC_ON_KEY = "musicOn";

    public static int DEFAULT_RETRY_COUNT = 10;

    /**
     * Each folder name ends in a slash so a file name can be appended directly; for example,
     * IMAGE_DIR + "bg.png" gives "image/bg.png".
     */
    public static String IMAGE_DIR = "image/";
    public static String SOUND_DIR = "sound/";
    public static String MUSIC_DIR = "music/";
    public static String FONT_DIR = "fnt/";
    public static String PARTICLE_DIR = "particle/";
    public static String SPINE_DIR = "spine/";
    public static String ACTION_DIR = "action/";
    public static String ANIMATION_DIR = "animation/";
    public static String UI_DIR = "ui/";
    public static String VALUES_DIR = "values/";

    public static String STRINGS_FILE = "strings";

    public static String DEFAULT_PREFIX = "";
}
