/*
 * Runs the game under Robolectric from the menu, with a signed-in player and a test backend, to
 * check cloud sync from end to end. The steps depend on their order. A coin purchase in
 * BuyHeartDialog must push the new coin total. Reloading through the loading screen must set the
 * menu's cloudSyncPending flag and push the crack flag and a default head. A forced syncCloudSave
 * then pulls a changed server record, and finally a submitted purchase must be stored with the
 * player's id. Server effects happen asynchronously, so each one is polled with g.host.waitFor
 * before the test moves on.
 */
package com.fenvabex.match3.core.utils;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvabex.StartedGame;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.build.BuildManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.dialog.BuyHeartDialog;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.screen.MenuScreen;
import com.google.gson.JsonObject;

/** J16: progress pushed after a change, the head and crack flag sent at the start, the menu's pull, purchases. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobTest {

	@Test
	public void changesArePushedAndTheMenuPullsTheCloudPlayerKeepingTheHigherLevel() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore store = PlayerDataStore.getInstance();
			store.setStorySeq(3);
			store.setGuideSeq(99);
			// The player is signed in with pass level 11, the value that the pull later keeps
			// against the cloud's 9.
			SocializeUser me = signedIn("ann", 11);
			g.show(g.game.levelScreen);
			g.host.frames(2);

			// a purchase of coins pushes the player
			store.setLives(4);
			store.setCoin(1000);
			BuyHeartDialog hearts = new BuyHeartDialog(true);
			hearts.showDialog();
			g.host.stage().addActor(hearts);
			UiUtils.centerInStage(hearts, g.host.stage());
			g.waitFor("buy");
			g.host.frames(1);
			g.host.tap("buy");
			// 700 is the 1000 coins set above less the 300 the purchase cost, checked on the
			// server's copy of the player.
			assertTrue(g.host.waitFor(5, () -> serverUser(me.getObjectId()).getCoin() == 700));

			// loading (as the logo screen starts it) gives the player a default head and sends it;
			// at the menu, the licence check fails and flags the logged-in player
			g.game.setScreen(g.game.loadingScreen);
			g.waitForScreen(MenuScreen.class);
			// cloudSyncPending is private, so it is read by reflection; true means the pull has
			// been held back.
			Field pending = MenuScreen.class.getDeclaredField("cloudSyncPending");
			pending.setAccessible(true);
			assertTrue((Boolean) pending.get(g.game.menuScreen));
			assertTrue(g.host.waitFor(5, () -> Integer.valueOf(1).equals(serverUser(me.getObjectId()).getCrack())));
			assertEquals(store.defaultHeadName(me), store.loadGameState().getUser().getHeadPicFileName());
			assertEquals(store.defaultHeadName(me), serverUser(me.getObjectId()).getHeadPicFileName());

			// the cloud record (played elsewhere: level 9, more diamonds, a newer room) is pulled
			SocializeUser elsewhere = new SocializeUser();
			elsewhere.setObjectId(me.getObjectId());
			elsewhere.setPassLevel(9);
			elsewhere.setDiamond(300);
			// call, imported from OnlinePlayer, runs the callback-style service method; this write
			// stands for progress made on another device.
			call(cb -> Bmob.userService.updateUser(elsewhere, cb));
			BuildRoom room = new BuildRoom();
			room.setRoomName("roomA");
			room.setUserId(me.getObjectId());
			room.setHistorySteps("1,3,10,20,1,0");
			room.setCurrentSteps("1,3,10,20,1,0");
			room.setLastModified(System.currentTimeMillis());
			call(cb -> Bmob.buildRoomService.saveBuildRoom(room, cb));
			// the pending pull waits behind the licence dialog: run it as show() would
			Method pull = g.game.menuScreen.getClass().getDeclaredMethod("syncCloudSave");
			// Reflection is needed because syncCloudSave is private.
			pull.setAccessible(true);
			pull.invoke(g.game.menuScreen);
			// The room's steps showing up locally is the sign that the pull has finished, so the
			// profile read below sees its result.
			assertTrue(g.host.waitFor(5, () -> BuildManager.getInstance().loadRoom("roomA").getCurrentSteps() != null));
			SocializeUser pulled = store.loadGameState().getUser();
			assertEquals(300, pulled.getDiamond().intValue());
			// The pass level stays at the local 11 although the cloud has 9, while diamonds take
			// the cloud's 300.
			assertEquals(11, pulled.getPassLevel().intValue());
			assertEquals(1, pulled.getCrack().intValue());
			assertEquals("1,3,10,20,1,0", BuildManager.getInstance().loadRoom("roomA").getCurrentSteps());

			// a purchase is recorded with the player's id
			CloudSync.submitPurchase2(BuyDiamondType.values()[0], "order-1", 100);
			assertTrue(g.host.waitFor(5, () -> g.backend.rows("Purchase").size() == 1));
			JsonObject purchase = g.backend.rows("Purchase").get(0);
			assertEquals("order-1", purchase.get("orderId").getAsString());
			assertEquals(me.getObjectId(), purchase.get("userId").getAsString());
		} finally {
			// stop runs in finally, so a failed assertion still shuts the game down before the
			// next test.
			g.stop();
		}
	}
}
