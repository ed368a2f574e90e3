/*
 * Drives the login dialog end to end against the local backend. It covers an attempt with an
 * unreachable server, a cancelled sign-in, a first sign-in that rewards and uploads local
 * progress, and a second sign-in after logout that downloads a newer room. The bmob.server
 * property switches between the unreachable server and the real backend.
 */
package com.fenvabex.login;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.fenvabex.StartedGame;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.build.BuildManager;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.LevelScreen;
import com.fenvabex.match3.screen.MenuScreen;

/** J15: login from the login dialog, its failures, the first login's reward and a later login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Test
	public void loginRegistersThePlayerAndOpensTheMapWithTheFirstReward() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore store = PlayerDataStore.getInstance();
			// Stories and guides are marked as seen, so nothing covers the menu or the map once
			// login opens it.
			store.setStorySeq(3);
			store.setGuideSeq(99);
			PlayerProfile played = store.loadGameState();
			// Pass level 2, five diamonds and roomA are the local state that the first login is
			// expected to send up.
			played.getUser().setPassLevel(2);
			store.saveGameState(played);
			store.setDiamond(5);
			BuildRoom room = new BuildRoom();
			room.setRoomName("roomA");
			room.setHistorySteps("1,3,10,20,1,0");
			room.setCurrentSteps("1,3,10,20,1,0");
			BuildManager.getInstance().saveRoom(room);

			// the backend is unreachable: the chain stops, logs out and says so
			System.setProperty("bmob.server", "http://127.0.0.1:1");
			showLoginDialog(g);
			g.host.tap("facebookLogin");
			waitForText(g, "Login failed.");
			assertFalse(GoodLogic.loginService.isLoggedIn());
			assertTrue(g.host.screen() instanceof MenuScreen);
			System.setProperty("bmob.server", g.backend.url());
			// the player turns the Google sign-in down
			g.host.waitFor(3, () -> !shows(g, "Login failed."));
			showLoginDialog(g);
			g.host.tap("googleLogin");
			answerGoogleSignIn(g, Activity.RESULT_CANCELED);
			waitForText(g, "Login failed.");
			assertFalse(GoodLogic.loginService.isLoggedIn());

			showLoginDialog(g);
			g.host.tap("googleLogin");
			answerGoogleSignIn(g, Activity.RESULT_OK);
			g.waitForScreen(LevelScreen.class);
			assertTrue(GoodLogic.loginService.isLoggedIn());
			// the first login's reward: 100 diamonds, then synced
			String id = store.loadGameState().getUser().getObjectId();
			// The five diamonds held before plus the 100 of the first login give 105.
			assertTrue(g.host.waitFor(15, () -> store.getDiamond() == 105));
			// Running frames lets the sync reach the server before the server is queried.
			g.host.frames(1.5f);
			SocializeUser server = serverUser(id);
			assertEquals(105, server.getDiamond().intValue());
			assertEquals("g-player-1", server.getChannalUserId());
			assertEquals(2, server.getPassLevel().intValue());
			List<?> rooms = (List<?>) call(cb -> Bmob.buildRoomService.findBuildRooms(id, cb)).data;
			assertEquals("roomA", ((BuildRoom) rooms.get(0)).getRoomName());
			BuildRoom uploaded = BuildManager.getInstance().loadRoom("roomA");
			assertNotNull(uploaded.getObjectId());

			// a later login: no second reward, and the room built since on another device comes down
			uploaded.setCurrentSteps("2,4,11,21,1,0");
			// A modification time a minute ahead makes the server copy the newer one, so the next
			// login takes its steps over the local ones.
			uploaded.setLastModified(System.currentTimeMillis() + 60_000);
			call(cb -> Bmob.buildRoomService.updateBuildRoom(uploaded, cb));
			GoodLogic.loginService.logout(null);
			g.show(g.game.menuScreen);
			showLoginDialog(g);
			g.host.tap("googleLogin");
			answerGoogleSignIn(g, Activity.RESULT_OK);
			g.waitForScreen(LevelScreen.class);
			assertEquals(id, store.loadGameState().getUser().getObjectId());
			assertEquals("2,4,11,21,1,0", BuildManager.getInstance().loadRoom("roomA").getCurrentSteps());
			g.host.frames(3);
			// Still 105 after more frames: the second login gives no reward.
			assertEquals(105, store.getDiamond());
		} finally {
			g.stop();
		}
	}
}
