/*
 * Adapts the analytics interface to static FlurryAgent calls, using the stored activity as the
 * session context.
 */
package com.fenvabex.common.android.platform;

import android.app.Activity;

import com.fenvabex.common.service.NamedPlatform;
import com.flurry.android.FlurryAgent;

/**
 * Only onStart, onDestroy and onLevelStart reach FlurryAgent. setChannel and the other lifecycle
 * calls do nothing.
 */
public class FlurryAnalytics implements NamedPlatform {
	private Activity activity;

	public FlurryAnalytics(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setChannel(String channel) {

	}

	@Override
	public void onLevelStart(String level) {
		// Each level becomes its own event name, so level "3" logs "level_start_3".
		FlurryAgent.logEvent("level_start_" + level);
	}

	@Override
	public void onResume() {}

	@Override
	public void onDestroy() {
		FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");

	}

	@Override
	public void onPause() {}

	@Override
	public void onStart() {
		FlurryAgent.onEndSession(activity);
	}

	@Override
	public void onStop() {}
}
