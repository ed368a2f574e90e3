/*
 * Launches MainActivity under Robolectric through AndroidHost, checking that the licence dialog's
 * ok button opens the configured store link and that a rewarded video still reports success after
 * a pause and resume.
 */
package com.fenvabex.cutedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;

import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.utils.GameConfig;
import com.fenvabex.host.AndroidHost;
import com.fenvabex.match3.core.dialog.ApkCrackDialog;
import com.fenvabex.match3.screen.MenuScreen;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchPassesLogoAndLoadingToTheMenuWhereTheLicenceCheckSendsToTheStore() {
		AndroidHost<MainActivity> host = AndroidHost.launch(MainActivity.class);
		// Waits up to 30 seconds for the menu as the only screen, with the licence dialog listed;
		// the host's description doubles as the failure message.
		assertTrue(host.describe(), host.waitFor(30, () -> host.screens().size() == 1 && host.screen() instanceof MenuScreen
				&& host.describe().contains("dialog " + ApkCrackDialog.class.getSimpleName())));

		assertTrue(host.tap("ok"));
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(GameConfig.getInstance().getProperty("gp_url"), store.getDataString());
	}

	@Test
	public void aRewardedVideoStillPlaysAfterTheAppIsPausedAndResumed() {
		AndroidHost<MainActivity> host = AndroidHost.launch(MainActivity.class);
		host.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array lets the lambda store its result, since lambdas capture only
		// effectively final locals.
		final GoodLogicCallback.CallbackData[] got = new GoodLogicCallback.CallbackData[1];
		GoodLogic.videoAdService.showInterstitial(data -> got[0] = data);
		// got[0] is read right after the call, so the callback must already have run or this
		// throws.
		assertEquals("ad_watch_success", got[0].msg);
	}
}
