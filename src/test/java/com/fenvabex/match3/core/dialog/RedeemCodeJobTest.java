/*
 * Drives the redeem-code dialog from the level map by taps, against a test backend whose codes are
 * created through the redeem-code service. The dialog is opened three times. The first pass covers
 * a network failure, an unknown code, an expired code, a public code while logged out, and a
 * private code typed with separators, checking the diamonds and the code's valid flag. Later
 * passes show that a used private code reads as expired, that a public code pays a signed-in
 * player once and leaves a history row, and that a second try is refused.
 */
package com.fenvabex.match3.core.dialog;

import static com.fenvabex.OnlinePlayer.*;
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenvabex.StartedGame;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.RedeemCode;
import com.fenvabex.match3.core.utils.PlayerDataStore;

/** J24: redeem codes from the settings: each message, a private code once, a public code once per player. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeJobTest {

	/**
	 * Saves a code with the given coin reward, valid flag and public flag, with its end time set
	 * the offset away from now (negative means already ended), and returns the id the save
	 * callback gives; that id is what the player types.
	 */
	private static String code(int coin, int valid, int isPublic, long endOffsetMs) throws Exception {
		RedeemCode code = new RedeemCode();
		code.setCoin(coin);
		code.setValid(valid);
		code.setIsPublic(isPublic);
		code.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + endOffsetMs)));
		return (String) call(cb -> Bmob.redeemCodeService.saveRedeemCode(code, cb)).data;
	}

	/**
	 * Opens settings, then the redeem-code dialog; each wait plus one frame lets an open animation
	 * settle before the next tap lands.
	 */
	private static void openDialog(StartedGame g) {
		g.host.tap("setting");
		g.waitFor("redeemCode");
		g.host.frames(1);
		g.host.tap("redeemCode");
		g.waitFor("submit");
		g.host.frames(1);
	}

	/**
	 * Types into the field and submits, then waits for the message to show and to fade again, so
	 * the next submit starts on an uncovered dialog; the type call must accept the text.
	 */
	private static void submit(StartedGame g, String typed, String shown) {
		g.host.tap("textGroup");
		assertTrue(g.host.type(typed));
		g.host.tap("submit");
		waitForText(g, shown);
		// a toast covers the dialog until it fades
		g.host.waitFor(3, () -> !shows(g, shown));
	}

	@Test
	public void codesAreCleanedCheckedAndRedeemedOnceWithTheirMessages() throws Exception {
		StartedGame g = StartedGame.atMenu();
		try {
			PlayerDataStore.getInstance().setStorySeq(3);
			PlayerDataStore.getInstance().setGuideSeq(99);
			PlayerDataStore.getInstance().setDiamond(0);
			PlayerDataStore.getInstance().setLogined(false);
			// Three codes: a private 30-diamond code and a public 50-diamond code that end in an
			// hour, and a public 70-diamond code that ended an hour ago.
			String single = code(30, 1, 0, 3600_000);
			String open = code(50, 1, 1, 3600_000);
			String ended = code(70, 1, 1, -3600_000);
			g.show(g.game.levelScreen);
			g.host.frames(1.5f);
			openDialog(g);

			// Pointing the backend at an unreachable local port makes this submit fail with the
			// generic error; the real url is put back before the next submit.
			System.setProperty("bmob.server", "http://127.0.0.1:1");
			submit(g, single, "Something went wrong.");
			System.setProperty("bmob.server", g.backend.url());
			submit(g, "no-such-code", "That code is not valid.");
			submit(g, ended, "That code has expired.");
			submit(g, open, "Log in to redeem a code.");
			// typed with separators: cleaned to letters and digits
			submit(g, " " + single.substring(0, 4) + "-^" + single.substring(4) + " ", "You got 30 diamonds!");
			// The cleaned code pays 30, and the server flips the code's valid flag to 0, which is
			// why the same code later reads as expired.
			assertEquals(30, PlayerDataStore.getInstance().getDiamond());
			assertEquals(0, ((RedeemCode) call(cb -> Bmob.redeemCodeService.findRedeemCode(single, cb)).data).getValid().intValue());
			// The first close shuts the redeem dialog, the second shuts settings.
			g.host.tap("close");
			g.host.frames(1);
			g.host.tap("close");
			g.host.frames(1);

			openDialog(g);
			// A used private code is reported as expired, not as already used.
			submit(g, single, "That code has expired.");
			// Signing in makes the public code redeemable; the returned object id is the player's
			// user row.
			String me = signedIn("ann", 3).getObjectId();
			submit(g, open, "You got 50 diamonds!");
			// 30 from the private code plus 50 from the public one gives 80.
			assertEquals(80, PlayerDataStore.getInstance().getDiamond());
			assertEquals(me, g.backend.rows("RedeemHistory").get(0).get("userId").getAsString());
			// One frame lets the diamond sync reach the server user before its count is read.
			g.host.frames(1);
			assertEquals(80, serverUser(me).getDiamond().intValue());
			g.host.tap("close");
			g.host.frames(1);
			g.host.tap("close");
			g.host.frames(1);

			openDialog(g);
			// The same player is refused a public code a second time, and no second history row is
			// written.
			submit(g, open, "That code was already used.");
			assertEquals(1, g.backend.rows("RedeemHistory").size());
		} finally {
			g.stop();
		}
	}
}
