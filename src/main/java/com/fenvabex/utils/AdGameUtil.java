/*
 * Picks cross-promotion game entries by type, weighting each by its chance value, from a copy kept
 * in a libGDX Preferences file. Reads always return the locally stored list; if the stored
 * timestamp is missing or older than RELOAD_INTERVAL, the same read also starts an asynchronous
 * fetch from the ad-game service, whose result replaces the stored entries for later reads.
 * Entries whose package is reported installed are dropped both when saving and when reading.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.AdGame;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdGameUtil {
	public static AdGameUtil instance;

	private static AdGameUtil getInstance() {
		if (instance == null) {
			instance = new AdGameUtil();
		}
		return instance;
	}

	private boolean loading;

	private AdGameUtil() {

	}

	/**
	 * Opened when the singleton is built, so Gdx.app must already exist on first use; it holds the
	 * entries, keyed by object id, plus the LAST_TIME timestamp.
	 */
	private Preferences pref = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_gameAd");

	public static final String KEY_LAST_TIME = "LAST_TIME";
	public static final String AD_TYPE_MORE = "more";
	public static final String AD_TYPE_FULL = "full";
	public static final String AD_TYPE_ICON = "icon";

	/**
	 * 每天自动更新一次
	 */
	public static long RELOAD_INTERVAL = 24 * 60 * 60 * 1000;

	public static AdGame getRandomFullAdGame() {
		return getRandomAdGame(AD_TYPE_FULL);
	}

	public static AdGame getRandomMoreAdGame() {
		return getRandomAdGame(AD_TYPE_MORE);
	}

	public static List<AdGame> getIconAdGameList() {
		List<AdGame> result = getInstance().innerGetAdGameList(AD_TYPE_ICON);
		if (result != null) {
			result.size();
		}
		return result;
	}

	/**
	 * Draws up to limit distinct entries by weighted chance, removing each pick from the freshly
	 * built list so it cannot be drawn again; a list no larger than limit is returned whole.
	 * Example: 5 entries and limit 2 give two picks, but entries with chance 0 are never drawn, so
	 * if fewer than limit have positive chance the result is shorter.
	 */
	public static List<AdGame> getIconAdGameList(int limit) {
		List<AdGame> list = getIconAdGameList();
		if (list == null || list.size() == 0) {
			return list;
		}
		if (list.size() <= limit) {
			return list;
		}

		List<AdGame> result = new ArrayList<AdGame>();

		for (int index = 0; index < limit; ++index) {

			// 获取一个新的节点支持展示
			AdGame adGame = getRandomAdGameByChance(list);

			if (adGame != null) {

				// 在来一次未展示的节点列表移除
				list.remove(adGame);
				// 存储节点结果
				result.add(adGame);
			}
		}

		return result;
	}

	public static AdGame getRandomRemindAdGame() {
		return getRandomAdGame(AD_TYPE_REMIND);
	}

	public static final String AD_TYPE_REMIND = "remind";

	public static AdGame getRandomAdGame(String type) {

		List<AdGame> adGameList = getInstance().innerGetAdGameList(type);

		if (adGameList != null && adGameList.size() > 0) {

			return getRandomAdGameByChance(adGameList);
		}
		return null;
	}

	/**
	 * Weighted draw: entries with chance of zero or less are left out, the rest are sorted by
	 * AdGame's natural order and turned into running totals, and a random number from 0 to total
	 * minus 1 selects the first total it is below. Example: chances 3, 1, 6 give totals 3, 4, 10;
	 * a draw of 0 to 2 picks the first, 3 the second, 4 to 9 the third. Returns null when no entry
	 * has a positive chance.
	 */
	private static AdGame getRandomAdGameByChance(List<AdGame> adGameList) {
		if (adGameList != null && adGameList.size() > 0) {

			AdGame result = null;
			List<AdGame> canPushList = new ArrayList<AdGame>();
			// 用于存储内部数据
			Map<AdGame, Integer> map = new HashMap<AdGame, Integer>();
			int totalChance = 0;

			for (AdGame adGame : adGameList) {
				int chance = adGame.getChance();
				if (chance > 0) {
					totalChance += chance;
					map.put(adGame, chance);
					canPushList.add(adGame);
				}
			}

			if (canPushList.size() > 0) {
				// 先进行排序
				Collections.sort(canPushList);

				// 构建中间比较值
				int[] probability = new int[canPushList.size()];

				for (int index = 0; index < canPushList.size(); index++) {

					AdGame adGame = canPushList.get(index);
					if (index == 0) {
						probability[index] = map.get(adGame);
					} else {
						probability[index] = map.get(adGame) + probability[index - 1];
					}
				}

				int random = MathUtils.random(0, totalChance - 1);

				// 获取在那个几率操作中
				for (int index = 0; index < canPushList.size(); index++) {
					if (random < probability[index]) {
						result = canPushList.get(index);
						break;
					}
				}
				return result;
			}
		}
		return null;
	}

	private List<AdGame> innerGetAdGameList(String type) {
		try {

			List<AdGame> result = getLocalAdGames(type);

			long time = pref.getLong(KEY_LAST_TIME, 0);
			long now = System.currentTimeMillis();

			// The stale list is still returned; the fetch is asynchronous, so its result reaches
			// only later calls. A zero timestamp means nothing has been saved yet.
			if (time == 0 || (now - time) > RELOAD_INTERVAL) {
				innerLoadAdGames();
			}

			return result;

		} catch (Exception e) {
			Gdx.app.error("game-common",
					"innerGetAdGameList() - errer,e=" + e.getMessage(), e);
		}

		return null;
	}

	private void innerLoadAdGames() {
		// The loading flag stops overlapping fetches; it is cleared in the callback whatever the
		// result, and because the timestamp is written only on success, a failed fetch is retried
		// on the next read.
		if (loading) {
			return;
		}
		loading = true;
		Gdx.app.log("game-common", "innerLoadAdGames()");
		String platform = "android";
		if (GoodLogic.platform == GoodLogic.Platform.ios) {
			platform = "ios";
		} else if (GoodLogic.platform == GoodLogic.Platform.android) {
			platform = "android";
		} else if (GoodLogic.platform == GoodLogic.Platform.china) {
			platform = "china";
		}
		Bmob.adGameSevice.findAdGames(platform, new BmobCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void callback(CallbackData callbackData) {
				loading = false;
				if (callbackData.result) {
					List<AdGame> list = (List<AdGame>) callbackData.data;
					saveToLocal(list);
					loading = false;
				}
			}
		});

	}

	private void saveToLocal(List<AdGame> list) {
		Gdx.app.log("game-common", "saveToLocal() － list=" + list);
		// clear() wipes every key including LAST_TIME, so entries absent from this fetch
		// disappear; the timestamp is written back at the end even for an empty list, which
		// postpones the next fetch by a full interval.
		pref.clear();

		if (list != null && list.size() > 0) {

			for (AdGame item : list) {

				boolean save = true;

				if (GoodLogic.platformService != null) {
					boolean hasInstall = GoodLogic.platformService.isPackageInstalled(item.getPackageName());
					if (hasInstall) {
						Gdx.app.log("game-common",
								"saveToLocal() － has install,package=" + item.getPackageName());
						save = false;
					}
				}

				if (save) {

					pref.putString(item.getObjectId(), item.parseToString());
					// 预加载图片
					if (item.getImageName() != null) {
						ImageDownloader.downloadImage(item.getImageName(), item.getImageUrl(), null);
					}
				}
			}
		}

		pref.putLong(KEY_LAST_TIME, System.currentTimeMillis());
		pref.flush();

	}

	private List<AdGame> getLocalAdGames(String type) {

		List<AdGame> result = new ArrayList<AdGame>();

		Map<String, ?> map = pref.get();
		if (map != null && map.size() > 0) {

			Set<String> set = map.keySet();

			for (String key : set) {
				if (KEY_LAST_TIME.equalsIgnoreCase(key)) {
					continue;
				}

				// Every key other than the timestamp is parsed as a stored entry; the installed
				// check runs again because a game may have been installed since it was saved.
				String data = map.get(key).toString();
				AdGame adGame = AdGame.parseToBean(data);
				boolean put = true;

				if (GoodLogic.platformService != null) {
					boolean hasInstall = GoodLogic.platformService.isPackageInstalled(adGame.getPackageName());
					if (hasInstall) {
						Gdx.app.log("game-common",
								"getLocalAdGames() － has install,package=" + adGame.getPackageName());
						put = false;
					}
				}

				if (put && adGame != null && adGame.getType() != null
						&& type.equals(adGame.getType())) {

					result.add(adGame);
				}
			}
		}

		return result;
	}

}
