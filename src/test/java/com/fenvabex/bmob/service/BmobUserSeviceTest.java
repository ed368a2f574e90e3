/*
 * Checks Bmob.userService on the per-test backend: registering and finding players, updates that
 * keep untouched fields, leaderboard pages and own rank with and without cracked players, and the
 * results for missing records and an unreachable server.
 */
package com.fenvabex.bmob.service;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BackendTestBase;
import com.fenvabex.bmob.BmobCallback.CallbackData;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.bmob.entity.resps.GetUserRankPositionResp;

public class BmobUserSeviceTest extends BackendTestBase {

	/**
	 * Saves a new player and stores the returned objectId on it, so later updates and lookups can
	 * address the record.
	 */
	private SocializeUser register(String channalUserId, int passLevel, int challengeLevel) throws InterruptedException {
		SocializeUser user = new SocializeUser();
		user.setChannalUserId(channalUserId);
		user.setDisplayName("Name " + channalUserId);
		user.setPassLevel(passLevel);
		user.setChallengeLevel(challengeLevel);
		CallbackData saved = call(cb -> Bmob.userService.saveUser(user, cb));
		assertTrue(saved.msg, saved.result);
		user.setObjectId((String) saved.data);
		return user;
	}

	/**
	 * Lists a page's users by channel user id, in the order the server returned them.
	 */
	private List<String> names(CallbackData page) {
		List<String> names = new ArrayList<>();
		for (SocializeUser u : (List<SocializeUser>) page.data) names.add(u.getChannalUserId());
		return names;
	}

	@Test
	public void registersFindsAndUpdatesPlayer() throws Exception {
		SocializeUser user = register("gp-1", 3, 1);
		assertNotNull(user.getObjectId());

		// findUser searches by channel user id, not by objectId.
		SocializeUser found = (SocializeUser) call(cb -> Bmob.userService.findUser("gp-1", cb)).data;
		assertEquals(user.getObjectId(), found.getObjectId());
		assertEquals("Name gp-1", found.getDisplayName());

		user.setPassLevel(9);
		user.setHeadPicFileName("head7");
		assertTrue(call(cb -> Bmob.userService.updateUser(user, cb)).result);
		SocializeUser stored = (SocializeUser) call(cb -> Bmob.userService.getUser(user.getObjectId(), cb)).data;
		assertEquals(9, stored.getPassLevel().intValue());
		assertEquals("head7", stored.getHeadPicFileName());
		// challengeLevel was not changed and still reads 1 after the update.
		assertEquals(1, stored.getChallengeLevel().intValue());
	}

	@Test
	public void ranksPlayersAndLeavesOutCrackedOnes() throws Exception {
		SocializeUser a = register("a", 5, 2);
		register("b", 5, 7);
		register("c", 8, 0);
		SocializeUser d = register("d", 9, 0);
		// Marks d; queries with the flag false leave d out.
		assertTrue(call(cb -> Bmob.userService.setCrack(d.getObjectId(), true, cb)).result);

		// Order is passLevel, then challengeLevel, both descending, and pages start at 1: c (8)
		// leads, b beats a on challenge level 7 against 2, so page 1 of size 2 is c, b and page 2
		// is a. With the flag true, d (9) comes first.
		assertEquals(List.of("c", "b"), names(call(cb -> Bmob.userService.getUserTopRank(1, 2, false, cb))));
		assertEquals(List.of("a"), names(call(cb -> Bmob.userService.getUserTopRank(2, 2, false, cb))));
		assertEquals(List.of("d", "c"), names(call(cb -> Bmob.userService.getUserTopRank(1, 2, true, cb))));

		// own rank: c above on passLevel, b above on challengeLevel, d left out
		GetUserRankPositionResp rank = (GetUserRankPositionResp) call(cb -> Bmob.userService.getUserRankPosition(
				a.getPassLevel(), a.getChallengeLevel(), false, cb)).data;
		// count is a's position: two players rank above a, so a is third, and counting d makes it
		// fourth.
		assertEquals(3, rank.getCount());
		rank = (GetUserRankPositionResp) call(cb -> Bmob.userService.getUserRankPosition(5, 2, true, cb)).data;
		assertEquals(4, rank.getCount());
	}

	@Test
	public void reportsMissingPlayersAndFailedRequests() throws Exception {
		// An unknown channel id succeeds with null data, while getUser on an unknown objectId
		// fails with a 404 message.
		CallbackData none = call(cb -> Bmob.userService.findUser("nobody", cb));
		assertTrue(none.result);
		assertNull(none.data);

		SocializeUser ghost = new SocializeUser();
		ghost.setObjectId("unknown");
		ghost.setPassLevel(1);
		CallbackData missing = call(cb -> Bmob.userService.getUser("unknown", cb));
		assertFalse(missing.result);
		assertEquals("failed,statusCode=404", missing.msg);
		assertEquals("failed,statusCode=404", call(cb -> Bmob.userService.updateUser(ghost, cb)).msg);

		backendDown();
		CallbackData down = call(cb -> Bmob.userService.findUser("gp-1", cb));
		assertFalse(down.result);
		// Connection failures carry failed,msg= with the error text instead of a status code.
		assertTrue(down.msg, down.msg.startsWith("failed,msg="));
		assertFalse(call(cb -> Bmob.userService.getUserRankPosition(1, 0, false, cb)).result);
	}
}
