/*
 * Plays a new player's first minutes in the Robolectric-hosted game, tapping points or actors and
 * waiting for localized texts. It checks storySeq and guideSeq in PlayerDataStore as each story or
 * guide ends. findText and tapMiddle locate a Label by its text and tap an actor's centre. The
 * game is stopped in finally, so a failed wait does not leave it running.
 */
package com.fenvabex.utils;

import static com.fenvabex.OnlinePlayer.waitForText;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.StartedGame;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.GameScreen;
import com.fenvabex.match3.screen.RoomAScreen;

/** J26: a new player's stories and guides on the map, in the first level and in the room, with the level's help page. */
@RunWith(RobolectricTestRunner.class)
public class GuidesJobTest {

	@Test
	public void storiesAndGuidesPlayOnceInTheirOrderOnMapLevelAndRoomThenTheLevelsHelp() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore store = PlayerDataStore.getInstance();
			g.show(g.game.levelScreen);
			// the map: the dog's story, line after line, then the guide to level 1
			waitForText(g, text("story/newly_01"));
			g.host.tap(640, 600);
			waitForText(g, text("story/newly_02"));
			// One tap showed the second line; five more taps at the same point are expected to
			// finish the map story, after which storySeq is 1.
			for (int i = 0; i < 5; i++) {
				g.host.tap(640, 600);
			}
			assertEquals(1, store.getStorySeq());
			waitForText(g, text("guide/guide_06"));
			// Tapping level 1 ends the map guide (guideSeq 1) and is expected to bring up play.
			tapMiddle(g, g.host.find("level1"));
			assertEquals(1, store.getGuideSeq());
			g.waitFor("play");
			g.host.frames(0.5f);
			g.host.tap("play");
			g.waitForScreen(GameScreen.class);

			// the first level: its story (skipped), the guide to the targets, then the level's help page
			waitForText(g, text("story/game_01"));
			// Skipping still counts the story as done, so storySeq becomes 2.
			tapText(g, text("strings/label_skip"));
			assertEquals(2, store.getStorySeq());
			waitForText(g, text("guide/guide_05"));
			tapMiddle(g, g.host.find("targetsGroup"));
			assertEquals(2, store.getGuideSeq());
			// The help page is matched by a literal English string, not through a localization
			// key.
			waitForText(g, "Match 3 of a kind");

			// the room, open once level 1 is passed: its story, then the guide to the shop, which opens it
			PreferencesUtils.setInt(store.getSettings(), "passLevel", 1, true);
			g.show(g.game.levelScreen);
			g.host.frames(2);
			assertNull("the map's guide played once", findText(g.host.stage().getRoot(), text("guide/guide_06")));
			g.host.tap("room");
			g.waitForScreen(RoomAScreen.class);
			waitForText(g, text("story/room_01"));
			tapText(g, text("strings/label_skip"));
			waitForText(g, text("guide/guide_09"));
			tapMiddle(g, g.host.find("shop"));
			// The shop tap ends the room guide (guideSeq 3) and must also open BuildShopDialog, as
			// reported by describe().
			assertEquals(3, store.getGuideSeq());
			assertTrue(g.host.waitFor(5, () -> g.host.describe().contains("dialog BuildShopDialog")));
		} finally {
			g.stop();
		}
	}

	private static String text(String key) {
		return GoodLogic.localization.getString(key);
	}

	private static void tapText(StartedGame g, String text) {
		g.host.frames(0.5f);
		// Half a second of frames runs first. If no Label with the text is found, tapMiddle gets
		// null and throws a NullPointerException.
		tapMiddle(g, findText(g.host.stage().getRoot(), text));
	}

	private static void tapMiddle(StartedGame g, Actor actor) {
		// Converts the actor's local centre to stage and then to screen coordinates, where y grows
		// downward; for example, a 100 × 40 actor is tapped at its local point (50, 20).
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		g.host.tap((int) p.x, (int) p.y);
	}

	private static Label findText(Group group, String text) {
		Label found = null;
		// Searches depth first over all children. A later match replaces an earlier one, so the
		// last matching Label in child order is returned, or null when there is none.
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label && text.equals(((Label) actor).getText().toString())) {
				found = (Label) actor;
			} else if (actor instanceof Group && findText((Group) actor, text) != null) {
				found = findText((Group) actor, text);
			}
		}
		return found;
	}
}
