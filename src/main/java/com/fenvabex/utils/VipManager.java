/*
 * Reads the stored player's vip value afresh on every isVip call; only the value 1 counts as VIP,
 * while null or any other value does not.
 */
package com.fenvabex.utils;

import com.fenvabex.match3.core.utils.PlayerDataStore;

/**
 * VIP state of the player: the vip flag (1 = VIP) kept on the stored account.
 */
public class VipManager {
	private static VipManager instance;

	public static VipManager getInstance() {
		if (instance == null) {
			instance = new VipManager();
		}
		return instance;
	}

	public boolean isVip() {
		Integer vip = PlayerDataStore.getInstance().loadGameState().getUser().getVip();
		return vip != null && vip == 1;
	}
}
