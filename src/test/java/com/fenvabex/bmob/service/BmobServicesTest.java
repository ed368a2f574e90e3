/*
 * Runs the purchase, review, redeem code, remote config and ad game services against the per-test
 * backend through BackendTestBase.call. Each test saves records, reads them back and checks both
 * the data and the result flag. An empty search succeeds with null data rather than an empty list,
 * and only a missing record or failed request sets result to false.
 */
package com.fenvabex.bmob.service;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BackendTestBase;
import com.fenvabex.bmob.BmobCallback.CallbackData;
import com.fenvabex.bmob.entity.AdGame;
import com.fenvabex.bmob.entity.Purchase;
import com.fenvabex.bmob.entity.RedeemCode;
import com.fenvabex.bmob.entity.RedeemHistory;
import com.fenvabex.bmob.entity.RemoteConfig;
import com.fenvabex.bmob.entity.Review;
import com.google.gson.Gson;

/** Purchases, reviews, redeem codes, remote config and ad games. */
public class BmobServicesTest extends BackendTestBase {

	@Test
	public void recordsPurchasesAndReviews() throws Exception {
		Purchase purchase = new Purchase();
		purchase.setAmount(0.99f);
		purchase.setTypeId("dc_diamonds1");
		purchase.setOrderId("order-1");
		// A null level shows a save with a missing field still succeeds.
		purchase.setLevel(null);
		purchase.setPassLevel(4);
		CallbackData saved = call(cb -> Bmob.purchaseService.savePurchase(purchase, cb));
		assertTrue(saved.msg, saved.result);
		// A successful save returns the new objectId as a String.
		assertTrue(saved.data instanceof String);

		Review review = new Review();
		review.setLocale("en");
		// Content with angle brackets, an ampersand and quotes must still save.
		review.setContent("Nice <game> & \"fun\"");
		CallbackData reviewed = call(cb -> Bmob.reviewService.saveReview(review, cb));
		assertTrue(reviewed.msg, reviewed.result);

		backendDown();
		// The same review fails once the backend is unreachable, with result false.
		assertFalse(call(cb -> Bmob.reviewService.saveReview(review, cb)).result);
	}

	@Test
	public void findsRedeemsAndRecordsRedeemCodes() throws Exception {
		RedeemCode code = new RedeemCode();
		code.setCoin(100);
		code.setValid(1);
		code.setIsPublic(0);
		// The saved code's objectId serves as the code looked up and redeemed below.
		String id = (String) call(cb -> Bmob.redeemCodeService.saveRedeemCode(code, cb)).data;

		RedeemCode found = (RedeemCode) call(cb -> Bmob.redeemCodeService.findRedeemCode(id, cb)).data;
		assertEquals(100, found.getCoin().intValue());
		assertEquals(1, found.getValid().intValue());
		// Redeeming a valid code succeeds and turns its valid value from 1 to 0, as the next read
		// shows; an unknown code is found with result true and null data, but redeeming it fails.
		assertTrue(call(cb -> Bmob.redeemCodeService.redeem(id, cb)).result);
		assertEquals(0, ((RedeemCode) call(cb -> Bmob.redeemCodeService.findRedeemCode(id, cb)).data).getValid().intValue());
		CallbackData unknown = call(cb -> Bmob.redeemCodeService.findRedeemCode("WRONG", cb));
		assertTrue(unknown.result);
		assertNull(unknown.data);
		assertFalse(call(cb -> Bmob.redeemCodeService.redeem("WRONG", cb)).result);

		// No history exists before saveRedeemHistory; afterwards it is found only for the user it
		// names, not for u2.
		assertNull(call(cb -> Bmob.redeemCodeService.findUserRedeemHistory("u1", id, cb)).data);
		RedeemHistory history = new RedeemHistory();
		history.setRedeemId(id);
		history.setUserId("u1");
		assertTrue(call(cb -> Bmob.redeemCodeService.saveRedeemHistory(history, cb)).result);
		assertNotNull(call(cb -> Bmob.redeemCodeService.findUserRedeemHistory("u1", id, cb)).data);
		assertNull(call(cb -> Bmob.redeemCodeService.findUserRedeemHistory("u2", id, cb)).data);
	}

	@Test
	public void loadsRemoteConfigAndAdGamesOfThePlatform() throws Exception {
		Gson gson = new Gson();
		// A fresh backend has no remote configs, so the load succeeds with null data.
		CallbackData empty = call(cb -> Bmob.remoteConfigSevice.loadAllRemoteConfigs(cb));
		assertTrue(empty.result);
		assertNull(empty.data);
		// Built from JSON, so fields are set by name without setters.
		RemoteConfig config = gson.fromJson("{\"key\":\"rateLevel\",\"value\":\"10\"}", RemoteConfig.class);
		assertTrue(call(cb -> Bmob.remoteConfigSevice.saveRemoteConig(config, cb)).result);
		assertEquals(1, ((List<?>) call(cb -> Bmob.remoteConfigSevice.loadAllRemoteConfigs(cb)).data).size());

		// Only p.a has state 1 and platform android; p.b is left out by state 0 and p.c by
		// platform ios, so findAdGames returns one game.
		for (String json : new String[] {
				"{\"packageName\":\"p.a\",\"type\":\"full\",\"chance\":5,\"state\":1,\"platform\":\"android\"}",
				"{\"packageName\":\"p.b\",\"type\":\"full\",\"chance\":5,\"state\":0,\"platform\":\"android\"}",
				"{\"packageName\":\"p.c\",\"type\":\"full\",\"chance\":5,\"state\":1,\"platform\":\"ios\"}" }) {
			assertTrue(call(cb -> Bmob.adGameSevice.saveAdGame(gson.fromJson(json, AdGame.class), cb)).result);
		}
		List<AdGame> games = (List<AdGame>) call(cb -> Bmob.adGameSevice.findAdGames("android", cb)).data;
		assertEquals(1, games.size());
		// parseToString and parseToBean must round-trip the package name and chance.
		AdGame game = AdGame.parseToBean(games.get(0).parseToString());
		assertEquals("p.a", game.getPackageName());
		assertEquals(5, game.getChance());
		// A platform with no games gives null data.
		assertNull(call(cb -> Bmob.adGameSevice.findAdGames("china", cb)).data);
	}
}
