/*
 * Drives the room editor end to end through a running game host. It opens the room from the level
 * screen and buys the first shop card, removes it, and sends a second one back to the shop. It
 * then places the stored one, drags, zooms and flips it, and leaves the room, checking the coins,
 * the owned items, the saved room state and the room list the Bmob service returns. fromShop and
 * operate wrap the tap sequences the editor needs, while uncovered, drag, screen and find work on
 * the scene2d stage directly. Every step waits on frames or on a polled condition, because screens
 * and items animate before they accept input.
 */
package com.fenvabex.build.actor;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.StartedGame;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.build.BuildManager;
import com.fenvabex.build.entity.EntityElement;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.LevelScreen;
import com.fenvabex.match3.screen.RoomAScreen;

/** J21: the room from the map: buy, remove, back to the shop, place a stored one, drag, zoom, flip, leave saved and synced. */
@RunWith(RobolectricTestRunner.class)
public class RoomBuildingJobTest {

	@Test
	public void roomItemsAreBoughtRemovedStoredPlacedEditedAndTheRoomIsSavedAndSynced() throws Exception {
		// g.stop() runs in the finally block, so the host is shut down even when an assertion
		// fails.
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore store = PlayerDataStore.getInstance();
			store.setStorySeq(3);
			store.setGuideSeq(99);
			// The object id is kept for the server query at the end, which lists the rooms stored
			// for this player.
			String id = signedIn("builder", 1).getObjectId();
			// Starting from exactly 1000 coins makes each price show directly: the first card
			// costs 100, so buying it leaves 900.
			store.setCoin(1000);
			g.show(g.game.levelScreen);
			g.host.frames(2);
			assertTrue(g.host.tap("room"));
			g.waitForScreen(RoomAScreen.class);
			// The editor panel is found by type anywhere under the stage root, and its itemActors
			// list is what the helpers below count.
			RoomEditorPanel room = find(g.host.stage().getRoot(), RoomEditorPanel.class);

			EntityActor item = fromShop(g, room);
			assertEquals(900, store.getCoin());
			operate(g, room, item, "store"); // removed: its price back
			assertEquals(1000, store.getCoin());
			assertFalse(room.itemActors.contains(item));

			item = fromShop(g, room);
			operate(g, room, item, "sell"); // back to the shop, kept there
			assertEquals(900, store.getCoin());
			assertEquals(Integer.valueOf(1), BuildManager.getInstance().getOwnedItems().get(item.getInfo().getIndex()));
			// A card bought earlier and returned to the shop is placed without charge, and its
			// entry leaves the owned map entirely (null, not 0).
			item = fromShop(g, room); // the stored one, placed for nothing
			assertEquals(900, store.getCoin());
			assertNull(BuildManager.getInstance().getOwnedItems().get(item.getInfo().getIndex()));

			float x = item.getX();
			int dx = x > 640 ? -100 : 100; // toward the middle: an item dragged past 1230 snaps back
			drag(g, item, dx);
			// The item should follow the finger by the drag distance, within 15 px.
			assertEquals(x + dx, item.getX(), 15);
			operate(g, room, item, "zoomIn");
			// One zoomIn step takes the scale from 1 to 1.1.
			assertEquals(1.1f, item.getScaleX(), 0.01f);
			g.host.tap("flip");
			assertTrue(item.isFlipped());

			g.host.tap("goBack");
			g.waitForScreen(LevelScreen.class);
			// Leaving the room saves it: the single saved element carries the zoom in getSpeed,
			// layer 1, and the item's x truncated to int in getOffsetY.
			List<EntityElement> saved = BuildManager.getInstance().getRoomState("roomA").getChildren();
			assertEquals(1, saved.size());
			assertEquals(1.1f, saved.get(0).getSpeed(), 0.01f);
			assertEquals(1, saved.get(0).getLayer());
			assertEquals((int) item.getX(), saved.get(0).getOffsetY());
			String steps = BuildManager.getInstance().loadRoom("roomA").getHistorySteps();
			// Polls the server for up to 5 s; any exception counts as not yet, so a failed request
			// is simply retried until the timeout.
			assertTrue(g.host.waitFor(5, () -> {
				try {
					List<?> rooms = (List<?>) call(cb -> Bmob.buildRoomService.findBuildRooms(id, cb)).data;
					return rooms.size() == 1 && steps.equals(((BuildRoom) rooms.get(0)).getHistorySteps());
				} catch (Exception e) {
					return false;
				}
			}));
		} finally {
			g.stop();
		}
	}

	/** Shop, the first card, its confirm (buy or place); the new item once it has dropped. */
	private static EntityActor fromShop(StartedGame g, RoomEditorPanel room) {
		// The new item is expected at index before, that is, appended after the items already in
		// the room.
		int before = room.itemActors.size();
		assertTrue(g.host.tap("shop"));
		g.waitFor("1");
		g.host.frames(0.5f);
		g.host.tap("1");
		g.waitFor("confirm");
		g.host.frames(0.5f);
		g.host.tap("confirm");
		assertTrue(g.host.waitFor(5, () -> room.itemActors.size() == before + 1));
		// The 1.5 s pause lets the item finish dropping, so its position is final before callers
		// read it.
		g.host.frames(1.5f);
		return room.itemActors.get(before);
	}

	/** Taps the item where nothing covers it (the roaming dog may, until it walks on within 30 s), then the toolbar button. */
	private static void operate(StartedGame g, RoomEditorPanel room, EntityActor item, String button) {
		Vector2[] free = new Vector2[1];
		// Polls for up to 35 s, which is longer than the 30 s the dog may take to walk off the
		// item; the one-element array carries the found point out of the lambda.
		assertTrue(g.host.waitFor(35, () -> (free[0] = uncovered(item)) != null));
		// stageToScreenCoordinates converts the vector in place, so free[0] now holds screen
		// coordinates for the tap.
		item.getStage().stageToScreenCoordinates(free[0]);
		g.host.tap((int) free[0].x, (int) free[0].y);
		// A non-null operPanel shows that the tap selected the item before the toolbar button is
		// pressed.
		assertNotNull(room.operPanel);
		g.host.frames(0.3f);
		assertTrue(g.host.tap(button));
		g.host.frames(0.7f);
	}

	private static Vector2 uncovered(EntityActor item) {
		// Probes a 3 by 3 grid, centre first and then 20% and 80% of the width and height, and
		// returns the first point where the item itself is hit.
		for (float f : new float[] {0.5f, 0.2f, 0.8f}) {
			for (float h : new float[] {0.5f, 0.2f, 0.8f}) {
				Vector2 p = item.localToStageCoordinates(new Vector2(item.getWidth() * f, item.getHeight() * h));
				Actor hit = item.getStage().hit(p.x, p.y, true);
				// isDescendantOf also accepts the item itself, so a hit on the item or on any of
				// its children counts as uncovered.
				if (hit != null && hit.isDescendantOf(item)) {
					return p;
				}
			}
		}
		return null;
	}

	private static void drag(StartedGame g, Actor actor, int dx) {
		Vector2 p = screen(actor);
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown((int) p.x, (int) p.y, 0, 0);
		// Sends a touchDragged event every 10 px with a frame between them; for dx = 100 that is
		// ten moves at 10, 20 up to 100, and for |dx| under 10 there are none, only the touchUp.
		for (int d = 10; d <= Math.abs(dx); d += 10) {
			g.host.frame();
			input.touchDragged((int) p.x + Integer.signum(dx) * d, (int) p.y, 0);
		}
		input.touchUp((int) p.x + dx, (int) p.y, 0, 0);
		g.host.frames(0.3f);
	}

	private static Vector2 screen(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(p);
	}

	/**
	 * Depth-first search in child order that returns the first match or null; a matching Group is
	 * returned without searching inside it.
	 */
	private static <T> T find(Group group, Class<T> type) {
		for (Actor child : group.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Group) {
				T found = find((Group) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
