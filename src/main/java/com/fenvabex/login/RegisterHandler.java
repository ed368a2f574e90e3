/*
 * Chain step that registers or reconciles the logged-in user. It reads the channel user and any
 * server copy from params and loads the local profile. With no server copy, it saves a new server
 * user seeded with local progress. Otherwise it patches the server copy's head picture, VIP flag
 * and pass level before storing it. Both paths save the profile locally and continue the chain. A
 * missing channel user or a failed save sets result to false with a message and takes the
 * fallback.
 */
package com.fenvabex.login;

import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.LevelUtil;
import com.fenvabex.utils.LogUtil;
import com.fenvabex.utils.VipManager;

import java.util.Map;

public class RegisterHandler extends PriorityItem {

	@Override
	public void handle(final Map<String, Object> params, final Chain chain) {
		final SocializeUser socializeUser = (SocializeUser) params
				.get("socializeUser");
		SocializeUser serverUser = (SocializeUser) params.get("serverUser");
		final PlayerProfile playerProfile = PlayerDataStore.getInstance().loadGameState();
		SocializeUser localUser = playerProfile.getUser();
		LogUtil.log("RegisterHandler.handle() - socializeUser=" + socializeUser
				+ ",serverUser=" + serverUser);
		// Set to false before any branch, so later steps always find the key. Only the new-user
		// path flips it to true.
		params.put("firstLogin", false);
		if (socializeUser != null) {
			// No server record exists, so the channel user is seeded with local progress and that
			// progress is kept on the new account.
			if (serverUser == null) {
				params.put("firstLogin", true);
				socializeUser.setPassLevel(localUser.getPassLevel());
				socializeUser.setChallengeLevel(localUser.getChallengeLevel());
				socializeUser.setDiamond(localUser.getDiamond());
				socializeUser.setBankDiamond(localUser.getBankDiamond());
				socializeUser.setCoin(localUser.getCoin());
				socializeUser.setBoosterInfo(localUser.getBoosterInfo());
				socializeUser.setHeadPicFileName(headPicFileName(socializeUser));
				socializeUser.setVip(VipManager.getInstance().isVip() ? 1 : 0);
				socializeUser.setBuildOwnItems(localUser.getBuildOwnItems());
				socializeUser.setDressWearingItems(localUser.getDressWearingItems());
				socializeUser.setDressOwnItems(localUser.getDressOwnItems());
				
				// The save is asynchronous, so the chain waits until the callback either continues
				// or falls back.
				Bmob.userService.saveUser(socializeUser, new BmobCallback() {

					@Override
					public void callback(CallbackData callbackData) {
						if (callbackData.result) {
							// On success the payload is the new objectId, which is stored on the
							// user before the profile is saved.
							String objectId = (String) callbackData.data;
							socializeUser.setObjectId(objectId);
							playerProfile.setUser(socializeUser);
							PlayerDataStore.getInstance().saveGameState(playerProfile);
							LogUtil.log("RegisterHandler.handle() - success, objectId="
									+ objectId);
							chain.dispatch(params);
						} else {
							params.put("result", false);
							params.put("msg", "strings/msg_login_failed");
							GoodLogic.loginService.setCurrentUser(null);
							chain.dispatchFallback(params);
							LogUtil.log("RegisterHandler.handle()- register error,callbackData="
									+ callbackData);
						}
					}
				});
			} else {
				// 检查关卡最高记录、VIP状态和头像是否有更新
				int serverVip = serverUser.getVip() == null ? 0 : serverUser
						.getVip();
				// A null VIP on either side counts as 0, so null against 0 is not a mismatch.
				int localVip = localUser.getVip() == null ? 0 : localUser
						.getVip();
				boolean passlevelV = LevelUtil.needMerge(serverUser.getPassLevel(),
						localUser.getPassLevel());
				// True when the server picture is null or lacks the "head" prefix. A VIP mismatch
				// below also forces an update, e.g. server null against local 1.
				boolean headPicV = serverUser.getHeadPicFileName() == null
						|| !serverUser.getHeadPicFileName().startsWith("head");
				headPicV = serverVip != localVip ? true : headPicV;
				if (passlevelV || headPicV) {
					if (serverUser.getHeadPicFileName() == null
							|| !serverUser.getHeadPicFileName().startsWith(
									"head")) {
						// 服务器端的头像只是默认值，则更新为本地图
						String headImg = headPicFileName(localUser);
						serverUser.setHeadPicFileName(headImg);
						LogUtil.log("RegisterHandler() - setHeadPicFileName,headImg="
								+ headImg);
					}
					if (serverVip != localVip) {
						// 服务器端的vip状态与本地不同，则更新为实际状态
						serverUser.setVip(localVip);
						LogUtil.log("RegisterHandler() - setVip,vip=" + localVip);
					}
					// Re-checked because the head picture and VIP edits above do not decide
					// whether the levels need merging.
					if (LevelUtil.needMerge(serverUser.getPassLevel(),
							localUser.getPassLevel())) {
						// merge the server and local pass levels
						serverUser
								.setPassLevel(LevelUtil.merge(serverUser.getPassLevel(),
										localUser.getPassLevel()));
					}
					// The profile is saved before the remote update, and the chain continues
					// whatever that update returns.
					playerProfile.setUser(serverUser);
					PlayerDataStore.getInstance().saveGameState(playerProfile);
					Bmob.userService.updateUser(serverUser, new BmobCallback() {

						@Override
						public void callback(CallbackData callbackData) {
							chain.dispatch(params);
						}
					});
				} else {
					// Nothing differs, so the server copy is stored locally without a remote call.
					playerProfile.setUser(serverUser);
					PlayerDataStore.getInstance().saveGameState(playerProfile);
					chain.dispatch(params);
				}

			}
		} else {
			params.put("result", false);
			params.put("msg", "strings/msg_login_failed");
			GoodLogic.loginService.setCurrentUser(null);
			chain.dispatchFallback(params);
		}
	}

	/**
	 * The user's own head picture, or the default one for the name when the user has none.
	 */
	private String headPicFileName(SocializeUser user) {
		String head = user.getHeadPicFileName();
		// "head7" is kept as it is. A null or "avatar" falls back to the store's default for this
		// user.
		return head != null && head.startsWith("head") ? head : PlayerDataStore.getInstance().defaultHeadName(user);
	}

}
