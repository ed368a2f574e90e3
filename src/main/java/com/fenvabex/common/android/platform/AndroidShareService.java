/*
 * Implements EventReporter by turning each report into a plain-text share intent that is started
 * from the stored activity.
 */
package com.fenvabex.common.android.platform;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.common.service.EventReporter;

/**
 * Shares the game through Android's share sheet: the title is the subject and the chooser title,
 * the message (which already holds the store link) is the text.
 */
public class AndroidShareService implements EventReporter {
	private Activity activity;

	public AndroidShareService(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void reportEvent(String title, String message, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// Wrapping the intent in a chooser shows the app picker every time instead of going to a
		// remembered default app. The stored activity must still be alive when this runs.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
