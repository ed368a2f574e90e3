/*
 * Static registry the rest of the program reaches for network access, connection parameters and
 * one shared instance of each service. The service fields are built when the class loads. net and
 * bmobParams start null and stay null until some caller assigns them.
 */
package com.fenvabex.bmob;

import com.badlogic.gdx.Net;
import com.fenvabex.bmob.service.BmobAdGameSevice;
import com.fenvabex.bmob.service.BmobBuildRoomSevice;
import com.fenvabex.bmob.service.BmobPurchaseSevice;
import com.fenvabex.bmob.service.BmobRedeemCodeSevice;
import com.fenvabex.bmob.service.BmobRemoteConfigSevice;
import com.fenvabex.bmob.service.BmobReviewSevice;
import com.fenvabex.bmob.service.BmobUserSevice;

public class Bmob {
	public static String LOG_TAG = "fenvabex-bmob";
	public static int REQUEST_TIME_OUT = 10000;
	/**
	 * Shared libGDX Net instance, which is null until assigned.
	 */
	public static Net net;
	public static BmobParams bmobParams;
	public static BmobUserSevice userService = new BmobUserSevice();
	public static BmobReviewSevice reviewService = new BmobReviewSevice();
	public static BmobBuildRoomSevice buildRoomService = new BmobBuildRoomSevice();
	public static BmobPurchaseSevice purchaseService = new BmobPurchaseSevice();
	public static BmobRedeemCodeSevice redeemCodeService = new BmobRedeemCodeSevice();
	public static BmobAdGameSevice adGameSevice = new BmobAdGameSevice();
	public static BmobRemoteConfigSevice remoteConfigSevice = new BmobRemoteConfigSevice();
}
