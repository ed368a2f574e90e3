/*
 * Opens settings from the level map and checks, in one run, the version label, the music toggle
 * against both the playing track and the stored preference, the privacy link's outgoing intent,
 * and the switch to German. Choosing German reloads the menu and writes the language into the
 * saved game state. The game is then stopped and started again with the locale forced back to
 * English, which shows that the stored choice is read at start. tapLabel and find pick a list
 * entry by the text it shows.
 */
package com.fenvabex.match3.core.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.StartedGame;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.MenuScreen;

/** J22/J23: the settings from the map: version, music off and on, privacy, and German, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@Test
	public void settingsShowTheVersionSwitchMusicOpenPrivacyAndSwitchTheLanguageForThisAndTheNextStart() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			// Story and guide counters are set past their steps so neither covers the map.
			PlayerDataStore.getInstance().setStorySeq(3);
			PlayerDataStore.getInstance().setGuideSeq(99);
			g.show(g.game.levelScreen);
			g.host.frames(2);
			assertTrue(g.host.tap("setting"));
			g.waitFor("musicOn");
			g.host.frames(1);
			// The version label is built from the platform service's version string.
			assertEquals("Version " + GoodLogic.platformService.getVersion(), ((Label) g.host.find("version")).getText().toString());

			Music music = GoodLogic.resourceLoader.getResource("music.level.bg", Music.class);
			assertTrue(music.isPlaying());
			// Tapping musicOn stops the track and stores false under the music key; the read
			// defaults to true, so getting false proves that a value was stored.
			g.host.tap("musicOn");
			assertFalse(music.isPlaying());
			assertFalse(PreferencesUtils.getBoolean(Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameSetting"), GameConstants.MUSIC_ON_KEY, true));
			// musicOff restarts the track and sets both the static flag and the stored value back
			// to true.
			g.host.tap("musicOff");
			assertTrue(music.isPlaying());
			assertTrue(AudioManager.musicEnabled);
			assertTrue(PreferencesUtils.getBoolean(Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameSetting"), GameConstants.MUSIC_ON_KEY, true));

			g.host.tap("privacyPolicy");
			g.waitFor("privacy");
			g.host.frames(0.5f);
			g.host.tap("privacy");
			// The privacy tap starts an activity whose data url ends with the policy page;
			// Robolectric records the intent instead of opening it.
			assertTrue(shadowOf(g.host.activity).getNextStartedActivity().getDataString().endsWith("privacy_policy.html"));
			// accept closes the privacy dialog before the language button is tapped.
			g.host.tap("accept");
			g.host.frames(0.5f);

			g.host.tap("language");
			g.waitFor("label");
			g.host.frames(0.5f);
			tapLabel(g, "Deutsch");
			g.waitForScreen(MenuScreen.class);
			// The saved game state holds the language code, and localized strings now come from
			// the German bundle.
			assertEquals("de", PlayerDataStore.getInstance().loadGameState().getLanguage());
			assertEquals("Spielen", GoodLogic.localization.getString("strings/btn_play"));

			// the next start reads the stored language again
			g.host.close();
			g.stop();
			// Forcing English before the restart makes the German read afterwards come from
			// storage, not from the locale still in memory.
			GoodLogic.localization.setLocale(Locale.ENGLISH);
			// Reassigning g lets the finally block stop the second game rather than the first.
			g = StartedGame.atMenu();
			assertEquals("de", GoodLogic.localization.getLocale().getLanguage());
			assertEquals("Spielen", GoodLogic.localization.getString("strings/btn_play"));
		} finally {
			g.stop();
		}
	}

	/**
	 * Searches each top-level stage child for a label with exactly this text and taps its centre,
	 * converted from label space to stage and then to screen coordinates; the test fails if no
	 * such label is shown.
	 */
	private static void tapLabel(StartedGame g, String text) {
		for (Actor actor : g.host.stage().getRoot().getChildren()) {
			Label label = find(actor, text);
			if (label != null) {
				Vector2 p = label.localToStageCoordinates(new Vector2(label.getWidth() / 2, label.getHeight() / 2));
				label.getStage().stageToScreenCoordinates(p);
				g.host.tap((int) p.x, (int) p.y);
				return;
			}
		}
		fail(text + " not shown");
	}

	/**
	 * Depth-first: returns the actor itself on an exact text match, otherwise the first match
	 * among a group's children in child order, otherwise null.
	 */
	private static Label find(Actor actor, String text) {
		if (actor instanceof Label && text.equals(((Label) actor).getText().toString())) {
			return (Label) actor;
		}
		if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
			for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
				Label found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
