/*
 * Rates the game through RateDialog: five stars start a view intent for the store page, while two
 * stars and one star open feedback. Only non-blank feedback text is stored on the backend,
 * together with the locale. The rate helper shows each dialog by hand, waits for the star actor
 * and the end of the show animation, taps the star and waits for the dialog to leave the stage.
 */
package com.fenvabex.match3.core.dialog;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.fenvabex.StartedGame;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.google.gson.JsonObject;

/** J17: high stars open the store, low stars open feedback, whose text (not blank) is saved. */
@RunWith(RobolectricTestRunner.class)
public class RateFeedbackJobTest {

	private static void rate(StartedGame g, String star) {
		RateDialog rate = new RateDialog();
		rate.showDialog();
		g.host.stage().addActor(rate);
		UiUtils.centerInStage(rate, g.host.stage());
		g.waitFor(star);
		g.host.frames(1);
		g.host.tap(star);
		assertTrue(g.host.waitFor(5, () -> rate.getStage() == null));
	}

	@Test
	public void highStarsOpenTheStoreAndLowStarsSendTheFeedbackText() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore.getInstance().setStorySeq(3);
			PlayerDataStore.getInstance().setGuideSeq(99);
			g.show(g.game.levelScreen);
			g.host.frames(1.5f);
			// Earlier intents are dropped, so the next one read comes from the rating.
			shadowOf(g.host.activity).clearNextStartedActivities();

			rate(g, "starOff5");
			// A few frames let the store intent start.
			g.host.frames(0.2f);
			Intent store = shadowOf(g.host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=com.fenvabex.cutedog", store.getDataString());

			// low stars: feedback; blank text is not sent
			rate(g, "starOff2");
			g.waitFor("submit");
			g.host.frames(1);
			g.host.tap("textGroup");
			assertTrue(g.host.type("  "));
			g.host.tap("submit");
			// Blank text closes the dialog without sending; the row count checked later shows that
			// nothing was stored.
			assertTrue(g.host.waitFor(5, () -> g.host.find("submit") == null));

			rate(g, "starOff1");
			g.waitFor("submit");
			g.host.frames(1);
			g.host.tap("textGroup");
			assertTrue(g.host.type("More levels please"));
			g.host.tap("submit");
			// Exactly one Review row, holding the non-blank text and the en locale.
			assertTrue(g.host.waitFor(5, () -> g.backend.rows("Review").size() == 1));
			JsonObject review = g.backend.rows("Review").get(0);
			assertEquals("More levels please", review.get("content").getAsString());
			assertEquals("en", review.get("locale").getAsString());
			// Done! confirms the send to the player.
			waitForText(g, "Done!");
		} finally {
			g.stop();
		}
	}
}
