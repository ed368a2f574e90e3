/*
 * Pushes the locally stored player state to the Bmob cloud services and pulls cloud user and room
 * data back into local storage. Every upload rebuilds its payload from
 * PlayerDataStore.loadGameState(), so local changes must be saved there before calling. All
 * methods except the purchase upload return at once without running any callback when there is no
 * login service or the player is not logged in. User updates send a partial SocializeUser that
 * carries the objectId plus the copied fields. Cloud replies arrive through BmobCallback, and a
 * newly saved room gets its objectId written back through BuildManager.
 */
package com.fenvabex.match3.core.utils;

import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.bmob.entity.Purchase;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.build.BuildManager;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.utils.LogUtil;
import com.fenvabex.utils.ObjectUtil;

import java.util.List;

public class CloudSync {
	public static void submitHeadImage2() {
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
			SocializeUser user = gameUser.getUser();
			
			// A fresh object is filled with only the objectId and head picture name, so these two
			// values are the only ones copied into the update.
			SocializeUser up = new SocializeUser();
			up.setObjectId(user.getObjectId());
			up.setHeadPicFileName(user.getHeadPicFileName());
			Bmob.userService.updateUser(up, null);
			
			LogUtil.log("submitHeadImage() - headName=" + user.getHeadPicFileName());
		}
	}

	public static void submitUser2() {
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
			SocializeUser user = gameUser.getUser();
			
			// Only progress, diamonds, coins, boosters and dress/build items are copied here;
			// nothing else from the local user goes into the update object.
			SocializeUser up = new SocializeUser();
			up.setObjectId(user.getObjectId());
			up.setPassLevel(user.getPassLevel());
			up.setChallengeLevel(user.getChallengeLevel());
			up.setDiamond(user.getDiamond());
			up.setBankDiamond(user.getBankDiamond());
			up.setCoin(user.getCoin());
			up.setBoosterInfo(user.getBoosterInfo());
			up.setDressOwnItems(user.getDressOwnItems());
			up.setDressWearingItems(user.getDressWearingItems());
			up.setBuildOwnItems(user.getBuildOwnItems());
			
			// The callback is null, so the result of the upload is neither checked nor retried.
			Bmob.userService.updateUser(up, null);
			
			LogUtil.log("submitUser() - user=" + up);
		}
	}
	
	public static void submitBuildRoom2(final BuildRoom buildRoom){
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
			SocializeUser user = gameUser.getUser();
			// Both branches below run after this, so the room always carries the logged-in user's
			// objectId and loses any userId it held before.
			buildRoom.setUserId(user.getObjectId());//使用当前账户
			
			//如果buildRoom含有objectId则更新，否则保存
			if(buildRoom.getObjectId()==null){
				LogUtil.log("submitBuildRoom() - saveBuildRoom,buildRoom=" + buildRoom);
				Bmob.buildRoomService.saveBuildRoom(buildRoom, new BmobCallback() {
					@Override
					public void callback(CallbackData data) {
						// On success the objectId assigned by the server is stored on the room and
						// saved locally, so the next submit of this room takes the update branch.
						// On failure objectId stays null, and a later call goes through
						// saveBuildRoom again.
						if(data.result){
							String objectId = (String)data.data;
							buildRoom.setObjectId(objectId);//使用objectId
							BuildManager.getInstance().saveRoom(buildRoom);
						}
					}
				});
			}else{
				Bmob.buildRoomService.updateBuildRoom(buildRoom, null);
				LogUtil.log("submitBuildRoom() - updateBuildRoom,buildRoom=" + buildRoom);
			}
		}
	}
	
	/**
	 * Unlike the other uploads, this one runs whether or not the player is logged in. bought is
	 * stored as the purchase level, and a snapshot of the current progress and balances is stored
	 * with it.
	 */
	public static void submitPurchase2(BuyDiamondType coinType,String orderId, Integer bought){
		LogUtil.log("submitPurchase() - coinType=" + coinType+",orderId="+orderId);
		
		Purchase purchase = new Purchase();
		purchase.setAmount(coinType.price);
		purchase.setTypeId(coinType.produceId);
		purchase.setOrderId(orderId);
		if(GameConstants.hasTutorial){//如果是测试环境
			purchase.setOrderInfo("test");
		}
		
		PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
		purchase.setLevel(bought);
		purchase.setPassLevel(gameUser.getUser().getPassLevel());
		purchase.setChallengeLevel(gameUser.getUser().getChallengeLevel());
		purchase.setDiamond(gameUser.getUser().getDiamond());
		purchase.setBankDiamond(gameUser.getUser().getBankDiamond());
		purchase.setCoin(gameUser.getUser().getCoin());
		
		//如果登录用户，则保存userId到purchase
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			purchase.setUserId(gameUser.getUser().getObjectId());
		}
		
		Bmob.purchaseService.savePurchase(purchase, null);
	}
	
	public static void submitCrack(boolean crackOn) {
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			PlayerProfile gameUser = PlayerDataStore.getInstance().loadGameState();
			SocializeUser user = gameUser.getUser();
			
			Bmob.userService.setCrack(user.getObjectId(), crackOn, null);
		}
	}

	/**
	 * Cloud data wins on every field except passLevel, which keeps the higher of the two. The
	 * merged user is saved and then onSuccess runs. onFail runs only when the request reports
	 * failure.
	 */
	public static void syncUserData2(final PlayerProfile gameUser, final Runnable onSuccess, final Runnable onFail) {
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			LogUtil.log("syncUserData() - gameUser="+gameUser);
			final SocializeUser user = gameUser.getUser();
			Bmob.userService.getUser(user.getObjectId(), new BmobCallback() {
				@Override
				public void callback(CallbackData data) {
					if(data.result){
						SocializeUser aUser = (SocializeUser)data.data;
						
						/**
						 * 如果aUser为null则使用本地用户数据，否则使用云端用户数据
						 */
						if(aUser!=null){
							//使用最大的等级
							if(ObjectUtil.notEqualsNullSafe(aUser.getPassLevel(), user.getPassLevel())){
								// Example: cloud passLevel 12 and local 15 give 15 on the merged
								// user. Coins, diamonds and all other fields still come from the
								// cloud copy.
								aUser.setPassLevel(ObjectUtil.maxOf(aUser.getPassLevel(), user.getPassLevel()));
							}
							gameUser.setUser(aUser);
							PlayerDataStore.getInstance().saveGameState(gameUser);//保存用户信息
						}
						
						// This also runs when the cloud returned no user and the local data was
						// kept unchanged.
						if(onSuccess!=null){
							onSuccess.run();
						}
					}else{
						if(onFail!=null){
							onFail.run();
						}
					}
					LogUtil.log("syncUserData() - finished.");
				}
			});
		}
	}

	/**
	 * usedId is passed unchanged to findBuildRooms as the owner id. Each returned room goes to
	 * BuildManager.syncRoom, and a null or empty list still counts as success.
	 */
	public static void syncRoomData2(String usedId, final Runnable onSuccess, final Runnable onFail) {
		if(GoodLogic.loginService!=null&&GoodLogic.loginService.isLoggedIn()){
			LogUtil.log("syncRoomData() - userId="+usedId);
			//获取用户的建筑系统信息buildRoom的列表，并进行数据的替换和同步
			Bmob.buildRoomService.findBuildRooms(usedId, new BmobCallback() {
				@Override
				public void callback(CallbackData data) {
					if(data.result){
						List<BuildRoom> list = (List<BuildRoom>)data.data;
						if(list!=null&&list.size()>0){
							//替换buildRoom数据
							for (BuildRoom buildRoom : list) {
								BuildManager.getInstance().syncRoom(buildRoom);
							}
						}
						if(onSuccess!=null){
							onSuccess.run();
						}
					}else{
						if(onFail!=null){
							onFail.run();
						}
					}
					LogUtil.log("syncRoomData() - finished.");
				}
			});
		}
	}
	
}
