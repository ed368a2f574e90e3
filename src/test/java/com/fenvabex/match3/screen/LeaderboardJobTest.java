/*
 * Seeds the backend with 25 players whose pass levels are 1 to 25, and flags P20 as cracked. It
 * signs in at level 3 and opens the leaderboard from the level map. It checks the first page of
 * 20, the order, the player's own rank, the second page loaded by a held pull-up, and the login
 * button shown when signed out. All players are stored through the Bmob user service before the
 * screen is shown, so the first query already sees them.
 */
package com.fenvabex.match3.screen;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.fenvabex.StartedGame;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.match3.core.utils.PlayerDataStore;

/** J18: the leaderboard in pages of 20, more on pull-up, cracked players left out, the own rank. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobTest {

	@Test
	public void showsTopPlayersByPagesWithoutCrackedOnesAndTheOwnRank() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore.getInstance().setStorySeq(3);
			PlayerDataStore.getInstance().setGuideSeq(99);
			for (int level = 1; level <= 25; level++) {
				SocializeUser other = new SocializeUser();
				other.setChannalUserId("g-" + level);
				other.setDisplayName("P" + level);
				other.setPassLevel(level);
				// Only P3 gets a challenge level, so it is the one player that ties the signed-in
				// level but ranks above it.
				other.setChallengeLevel(level == 3 ? 3 : 0);
				// The save returns the new object id, which the crack flag needs.
				String id = (String) call(cb -> Bmob.userService.saveUser(other, cb)).data;
				if (level == 20) {
					call(cb -> Bmob.userService.setCrack(id, true, cb));
				}
			}
			signedIn("ann", 3);
			g.show(g.game.levelScreen);
			g.host.frames(1.5f);
			assertTrue(g.host.tap("leaderboard"));
			g.waitForScreen(LeaderboardScreen.class);
			LeaderboardScreen board = (LeaderboardScreen) g.host.screen();
			assertTrue(g.host.waitFor(5, () -> board.rankTable.getChildren().size == 20));
			LeaderboardScreen.LeadboardLineGroup first = (LeaderboardScreen.LeadboardLineGroup) board.rankTable.getChildren().get(0);
			assertEquals("P25", first.user.getDisplayName());
			// With P20 left out, rows 0 to 4 are P25, P24, P23, P22, P21.
			assertEquals("P21", ((LeaderboardScreen.LeadboardLineGroup) board.rankTable.getChildren().get(4)).user.getDisplayName());
			// 21 players above (P20 is flagged), and P3 ties the level with more challenges
			LeaderboardScreen.LeadboardLineGroup mine = (LeaderboardScreen.LeadboardLineGroup) board.screenLayout.myInfoGroup.getChildren().peek();
			// The 21 higher players plus P3 make 22 ahead, so the own row reads 23. The label is
			// filled by a separate request, hence the wait.
			assertTrue(g.host.waitFor(5, () -> "23".equals(mine.rankLabel.getText().toString())));

			// pull up at the bottom and hold for a second: the next page
			board.rankScroll.setScrollPercentY(1);
			board.rankScroll.updateVisualScroll();
			InputProcessor input = Gdx.input.getInputProcessor();
			// A 3-pixel upward drag held for 1.2 s before release triggers the load.
			input.touchDown(640, 500, 0, Input.Buttons.LEFT);
			input.touchDragged(640, 497, 0);
			g.host.frames(1.2f);
			input.touchUp(640, 497, 0, Input.Buttons.LEFT);
			// 26 players minus the cracked one leaves 25 rows once the second page arrives.
			assertTrue(g.host.waitFor(5, () -> board.rankTable.getChildren().size == 25));

			// not logged in: the login button leads to the menu's login
			PlayerDataStore.getInstance().setLogined(false);
			g.show(g.game.levelScreen);
			g.host.frames(1.5f);
			g.host.tap("leaderboard");
			g.waitForScreen(LeaderboardScreen.class);
			assertTrue(g.host.tap("login"));
			g.waitForScreen(MenuScreen.class);
		} finally {
			g.stop();
		}
	}
}
