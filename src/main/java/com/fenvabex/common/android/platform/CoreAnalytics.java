/*
 * Implements NamedPlatform by writing info-level log lines under one tag. setChannel must run
 * before any event, or the events log channel=null. Only onLevelStart, onDestroy and onStart write
 * anything; onResume, onPause and onStop do nothing.
 */
package com.fenvabex.common.android.platform;

import android.app.Activity;
import android.util.Log;

import com.fenvabex.common.service.NamedPlatform;

/**
 * The game's own analytics: writes session and level events, with the channel, to the Android log.
 * Like FlurryAnalytics it opens the session in onDestroy and closes it in onStart, the calls
 * MainActivity makes on resume and on stop.
 */
public class CoreAnalytics implements NamedPlatform {
	private static final String TAG = "CoreAnalytics";
	private Activity activity;
	private String channel;

	public CoreAnalytics(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public void onLevelStart(String level) {
		Log.i(TAG, "level_start level=" + level + " channel=" + channel);
	}

	@Override
	public void onResume() {}

	@Override
	public void onDestroy() {
		// Reads the package name from the activity at log time, so the activity must still be
		// usable when this is called.
		Log.i(TAG, "session_start package=" + activity.getPackageName() + " channel=" + channel);
	}

	@Override
	public void onPause() {}

	@Override
	public void onStart() {
		Log.i(TAG, "session_end package=" + activity.getPackageName() + " channel=" + channel);
	}

	@Override
	public void onStop() {}
}
