/*
 * Plays the menu jobs on the menu the game start reaches. The first test checks that the dog actor
 * does not catch touches over play, drives the consent dialog's privacy link and accept, and
 * toggles the quit dialog with back before quitting. The second shows that taps on share and rate
 * are blocked while the start's licence dialog is up, then runs their click handlers directly and
 * reads the intents started through Robolectric's activity shadow.
 */
package com.fenvabex.match3.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.StartedGame;
import com.fenvabex.common.utils.GameConfig;
import com.fenvabex.match3.core.utils.PlayerDataStore;

/** J1 consent and J25 share, rate and quit, on the menu the start reaches (behind its licence dialog). */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	@Test
	public void consentIsKeptBackTogglesTheQuitDialogWhoseQuitExitsAndTheDogLeavesPlayFree() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			Actor play = g.host.find("play");
			Actor dog = g.host.find("role").getParent();
			// Play's centre is taken to stage coordinates and then into the dog's local space, so
			// the hit test below asks about the exact point a tap on play would use.
			Vector2 centre = play.localToStageCoordinates(new Vector2(play.getWidth() / 2, play.getHeight() / 2));
			dog.stageToLocalCoordinates(centre);
			// A null hit with touchable checking means the dog lets a tap at that point through to
			// play.
			assertNull("the dog covers play", dog.hit(centre.x, centre.y, true));

			// the consent dialog, as MenuScreen.show puts it up once the licence check passes
			Method consent = MenuScreen.class.getDeclaredMethod("showFeaturePanel");
			consent.setAccessible(true);
			consent.invoke(g.game.menuScreen);
			g.waitFor("accept");
			g.host.frames(0.5f);
			assertTrue(g.host.tap("privacy"));
			// The privacy tap must have started a view intent for the policy page.
			Intent privacy = shadowOf(g.host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, privacy.getAction());
			assertTrue(privacy.getDataString().endsWith("privacy_policy.html"));
			assertTrue(g.host.tap("accept"));
			assertTrue(PlayerDataStore.getInstance().isAcceptConsent());
			assertTrue(g.host.waitFor(5, () -> g.host.find("accept") == null));
			// Once consent is accepted, no tutorial is left pending on the menu.
			Method pending = MenuScreen.class.getDeclaredMethod("isTutorialPending");
			pending.setAccessible(true);
			assertEquals(false, pending.invoke(g.game.menuScreen));

			// Back opens the quit dialog and a second back closes it; the half-second wait lets
			// the dialog settle before the next back.
			g.host.back();
			g.waitFor("quit");
			g.host.frames(0.5f);
			g.host.back();
			assertTrue(g.host.waitFor(5, () -> g.host.find("quit") == null));
			g.host.back();
			g.waitFor("quit");
			g.host.frames(0.5f);
			g.host.tap("quit");
			assertTrue(g.host.waitFor(5, () -> g.host.activity.isFinishing()));
		} finally {
			g.stop();
		}
	}

	@Test
	public void theLicenceDialogKeepsShareAndRateFromATapWhileTheirHandlersShareAndRate() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			String store = GameConfig.getInstance().getProperty("gp_url");
			// These taps land on the licence dialog, so no activity may start.
			g.host.tap("share");
			g.host.tap("rate");
			assertNull(shadowOf(g.host.activity).getNextStartedActivity());

			// the buttons' own handlers, run as a tap would run them
			click(g.host.find("share"));
			Intent chooser = shadowOf(g.host.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
			click(g.host.find("rate"));
			// The rate handler starts its activity after a short delay, hence the frames before
			// reading it.
			g.host.frames(0.2f);
			assertEquals(store, shadowOf(g.host.activity).getNextStartedActivity().getDataString());
		} finally {
			g.stop();
		}
	}

	/**
	 * Calls each ClickListener's clicked with a fresh event at 0,0. This skips hit testing, so
	 * buttons covered by a dialog still run their handlers.
	 */
	private static void click(Actor button) {
		for (EventListener listener : button.getListeners()) {
			if (listener instanceof ClickListener) {
				((ClickListener) listener).clicked(new InputEvent(), 0, 0);
			}
		}
	}
}
