/*
 * Drives the dress screen by taps on a started game. It opens the screen from the level map,
 * switches tabs and tries a piece on. It buys that piece with diamonds, takes it off and wears it
 * again, then fails to afford a second piece. Finally it goes back to the map and polls the server
 * record for the worn and owned items. The PlayerDataStore and DressManager singletons are seeded
 * before the screen opens and read back as the outcome.
 */
package com.fenvabex.match3.screen;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.fenvabex.StartedGame;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.dress.DressManager;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.DailyCheckIn;

/** J20: the dress screen from its level on the map: tabs, try on, buy, take off, wear, back and synced. */
@RunWith(RobolectricTestRunner.class)
public class DressJobTest {

	@Test
	public void dressTriesOnBuysWithDiamondsTakesOffWearsAndSyncsWhatIsWorn() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore store = PlayerDataStore.getInstance();
			// The story and guide sequences are set past their ends so neither covers the map or
			// the dress screen.
			store.setStorySeq(4);
			store.setGuideSeq(99);
			String id = signedIn("dresser", 29).getObjectId();
			DailyCheckIn.getInstance().checkIn();
			// 250 diamonds pay for the x200 piece and leave 50, which is too few for clothes1
			// later, so the shop dialog is expected there.
			store.setDiamond(250);
			g.show(g.game.levelScreen);
			g.host.frames(2);
			assertTrue(g.host.tap("dress"));
			g.waitForScreen(DressScreen.class);
			DressScreen screen = (DressScreen) g.host.screen();
			// The role actor is kept so its skeleton slots can be checked after each try-on and
			// take-off.
			SpineActor dog = screen.dressModel.getRole();

			g.host.tap("wing");
			g.waitFor("wing4");
			g.host.tap("clothes");
			g.waitFor("clothes4");
			// Switching to the clothes tab must remove the wing items from the stage.
			assertNull(g.host.find("wing4"));
			g.host.tap("clothes2");
			assertEquals("x200", screen.ui.priceLabel.getText().toString());
			assertTrue("tried on", shows(dog, "clothes", "dress/b2"));
			// Trying a piece on only changes the model; nothing is worn until it is bought.
			assertTrue(DressManager.getInstance().getWearingItemIds().isEmpty());
			g.host.tap("buy");
			g.host.tap("buy"); // a second tap while the diamond flies buys nothing more
			assertTrue(g.host.waitFor(3, () -> store.getDiamond() == 50));
			// Half a second more, then the balance is checked again so that a late charge from the
			// second tap would show up as less than 50.
			g.host.frames(0.5f);
			assertEquals(50, store.getDiamond());
			assertTrue(DressManager.getInstance().ownsItem("clothes2"));
			assertEquals(Arrays.asList("clothes2"), DressManager.getInstance().getWearingItemIds());

			g.host.frames(0.5f);
			// Tapping the worn piece again takes it off, and the slot falls back to the blank
			// image.
			g.host.tap("clothes2");
			assertTrue(DressManager.getInstance().getWearingItemIds().isEmpty());
			assertTrue("taken off", shows(dog, "clothes", "dress/blank"));
			g.host.frames(0.5f);
			g.host.tap("clothes2");
			assertEquals(Arrays.asList("clothes2"), DressManager.getInstance().getWearingItemIds());

			// too few diamonds for the next one: the diamond shop opens
			g.host.frames(0.5f);
			g.host.tap("clothes1");
			g.host.tap("buy");
			assertTrue(g.host.waitFor(3, () -> g.host.describe().contains("dialog BuyDiamondDialog")));
			assertFalse(DressManager.getInstance().ownsItem("clothes1"));
			assertEquals(50, store.getDiamond());

			g.host.frames(0.5f);
			g.host.tap("close");
			g.host.frames(0.5f);
			g.host.tap("map");
			g.waitForScreen(LevelScreen.class);
			// The server copy is updated asynchronously after leaving the screen, so it is polled
			// for up to 5 s, and a failed lookup counts as not yet synced.
			assertTrue(g.host.waitFor(5, () -> {
				try {
					return "clothes2".equals(serverUser(id).getDressWearingItems());
				} catch (Exception e) {
					return false;
				}
			}));
			assertEquals("clothes2", serverUser(id).getDressOwnItems());
		} finally {
			g.stop();
		}
	}

	/**
	 * Matches by texture identity and the region's top-left U and V only, so two regions starting
	 * at the same point of one atlas page count as the same image.
	 */
	private static boolean shows(SpineActor dog, String slot, String image) {
		TextureRegion shown = ((RegionAttachment) dog.getSkeleton().findSlot(slot).getAttachment()).getRegion();
		TextureRegion wanted = UiUtils.getTextureRegion(image);
		return shown.getTexture() == wanted.getTexture() && shown.getU() == wanted.getU() && shown.getV() == wanted.getV();
	}
}
