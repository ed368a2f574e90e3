package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry Analytics' FlurryAgent (com.flurry.android:analytics, which cannot be had
 * here): nothing is sent; it only keeps whether a session is open.
 */
public class FlurryAgent {
    private static boolean sessionActive;

    /**
     * apiKey and context are ignored; only the flag is set.
     */
    public static void onStartSession(Context context, String apiKey) {
        sessionActive = true;
    }

    public static void onEndSession(Context context) {
        sessionActive = false;
    }

    public static void logEvent(String eventId) {
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }
}
