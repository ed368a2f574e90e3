/*
 * Tests AdGameUtil's static getters against the test backend. Ad games are saved with chosen types
 * and chances, and a proxy platform service answers which packages are installed. The first getter
 * call only starts a background load and returns null. Completion is seen when the last-load time
 * in the ad preferences moves, after which the cached list is filtered by installed state and
 * chance. Moving that time back by more than the reload interval forces a new load.
 */
package com.fenvabex.utils;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.fenvabex.bmob.BackendTestBase;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.entity.AdGame;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.service.AccountCredentials;
import com.google.gson.Gson;

/**
 * J27: the ad games, loaded once a day from the backend, without installed packages, one picked
 * by chance per type. Nothing in the game calls AdGameUtil, so it is run through its own calls.
 */
public class AdGameUtilTest extends BackendTestBase {
	/**
	 * Read by the proxy on every isPackageInstalled call, so adding a package mid-test affects the
	 * next lookup.
	 */
	private final Set<String> installed = new HashSet<>();

	@After
	public void noPlatform() {
		GoodLogic.platformService = null;
		AdGameUtil.instance = null;
	}

	private void serve(String packageName, String type, int chance) throws Exception {
		// Every game is stored as active on android; only package, type and chance vary.
		String json = "{\"packageName\":\"" + packageName + "\",\"type\":\"" + type + "\",\"chance\":" + chance + ",\"state\":1,\"platform\":\"android\"}";
		assertTrue(call(cb -> Bmob.adGameSevice.saveAdGame(new Gson().fromJson(json, AdGame.class), cb)).result);
	}

	private static boolean loaded(Preferences pref, long after) throws InterruptedException {
		// Polls every 50 ms for up to 5 s until the stored load time passes the given value.
		for (int i = 0; i < 100 && pref.getLong(AdGameUtil.KEY_LAST_TIME, 0) <= after; i++) {
			Thread.sleep(50);
		}
		return pref.getLong(AdGameUtil.KEY_LAST_TIME, 0) > after;
	}

	@Test
	public void loadsOnceADayLeavesOutInstalledGamesAndPicksByChance() throws Exception {
		Preferences pref = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameAd");
		pref.clear();
		pref.flush();
		AdGameUtil.instance = null;
		// isPackageInstalled answers from the set, other boolean methods answer false and all
		// other methods return null.
		GoodLogic.platformService = (AccountCredentials) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AccountCredentials.class},
				(p, m, a) -> m.getName().equals("isPackageInstalled") ? installed.contains(a[0]) : m.getReturnType() == boolean.class ? false : null);
		installed.add("p.installed");
		serve("p.never", "full", 0);
		serve("p.full", "full", 5);
		serve("p.installed", "full", 5);
		serve("p.more", "more", 5);
		for (int i = 1; i <= 3; i++) {
			serve("p.icon" + i, "icon", i);
		}

		// nothing cached yet: the first call starts the load
		assertNull(AdGameUtil.getRandomFullAdGame());
		assertTrue(loaded(pref, 0));
		for (int i = 0; i < 20; i++) {
			// p.never has chance 0 and p.installed is installed, so p.full is the only full game
			// that can come up, 20 times in a row.
			assertEquals("p.full", AdGameUtil.getRandomFullAdGame().getPackageName());
		}
		assertEquals("p.more", AdGameUtil.getRandomMoreAdGame().getPackageName());
		// No remind game was served, so there is nothing to pick.
		assertNull(AdGameUtil.getRandomRemindAdGame());
		List<AdGame> icons = AdGameUtil.getIconAdGameList(2);
		assertEquals(2, icons.size());
		assertNotEquals(icons.get(0).getPackageName(), icons.get(1).getPackageName());
		// Asking for more icons than exist returns all three.
		assertEquals(3, AdGameUtil.getIconAdGameList(5).size());

		// a game installed since the load is left out too
		installed.add("p.full");
		assertNull(AdGameUtil.getRandomFullAdGame());

		// within a day nothing is asked again; a day later the list is reloaded
		serve("p.new", "full", 5);
		long last = pref.getLong(AdGameUtil.KEY_LAST_TIME, 0);
		// Within the interval the cached list is used, so the new game is not fetched and the load
		// time stays unchanged.
		assertNull(AdGameUtil.getRandomFullAdGame());
		Thread.sleep(300);
		assertEquals(last, pref.getLong(AdGameUtil.KEY_LAST_TIME, 0));
		// One millisecond past the interval makes the next call reload.
		pref.putLong(AdGameUtil.KEY_LAST_TIME, last - AdGameUtil.RELOAD_INTERVAL - 1);
		assertNull(AdGameUtil.getRandomFullAdGame());
		assertTrue(loaded(pref, last));
		assertEquals("p.new", AdGameUtil.getRandomFullAdGame().getPackageName());
	}
}
