/*
 * Walks the profile dialog reached from the settings: the shown name and rank, a head choice,
 * renames and logout. Each change is checked both in the local profile and on the server. Another
 * server user with pass level 30 is saved first, so the signed-in player at level 3 ranks second.
 */
package com.fenvabex.match3.core.dialog;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvabex.StartedGame;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.MenuScreen;

/** J19: the profile from the settings: stats and rank, rename, the head picker, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

	@Test
	public void profileShowsStatsAndRankRenamesPicksAHeadAndLogsOut() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore.getInstance().setStorySeq(3);
			PlayerDataStore.getInstance().setGuideSeq(99);
			SocializeUser ahead = new SocializeUser();
			ahead.setPassLevel(30);
			call(cb -> Bmob.userService.saveUser(ahead, cb));
			SocializeUser me = signedIn("ann", 3);
			g.show(g.game.levelScreen);
			g.host.frames(1.5f);
			g.host.tap("setting");
			g.waitFor("profile");
			g.host.frames(1);
			g.host.tap("profile");
			g.waitFor("editName");
			g.host.frames(1);
			waitForText(g, "ann");
			// One player ahead gives rank # 2.
			waitForText(g, "# 2");

			// pick a head, save it and sync it; a rename afterwards keeps it
			g.host.tap("editHead");
			g.waitFor("head5");
			g.host.frames(1);
			g.host.tap("head5");
			g.host.tap("close");
			// Closing saves the head locally; the server is read after a short run of frames, so
			// the sync can arrive.
			assertTrue(g.host.waitFor(5, () -> g.host.find("head5") == null));
			assertEquals("head5", PlayerDataStore.getInstance().loadGameState().getUser().getHeadPicFileName());
			g.host.frames(0.5f);
			assertEquals("head5", serverUser(me.getObjectId()).getHeadPicFileName());

			// a blank name changes nothing; a new one is saved and sent
			g.host.tap("editName");
			// Whitespace only is ignored, and the name stays as signed in.
			assertTrue(g.host.type("   "));
			g.host.frames(0.5f);
			assertEquals("ann", PlayerDataStore.getInstance().loadGameState().getUser().getDisplayName());
			g.host.tap("editName");
			assertTrue(g.host.type("Bob"));
			// Done! appears once the new name is sent; the head chosen earlier survives the
			// rename.
			waitForText(g, "Done!");
			assertEquals("Bob", serverUser(me.getObjectId()).getDisplayName());
			assertEquals("Bob", PlayerDataStore.getInstance().loadGameState().getUser().getDisplayName());
			assertEquals("head5", PlayerDataStore.getInstance().loadGameState().getUser().getHeadPicFileName());

			// Logout returns to the menu and ends the login.
			g.host.tap("logout");
			g.waitForScreen(MenuScreen.class);
			assertFalse(GoodLogic.loginService.isLoggedIn());
		} finally {
			g.stop();
		}
	}
}
