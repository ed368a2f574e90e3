/*
 * Hosts the libGDX match-3 game in an Android activity and puts the platform services into the
 * static fields of GoodLogic and Bmob, where the game code reads them. onCreate works in a fixed
 * order. First it creates the ad delegate, because createContentView takes its view from
 * GoodLogic.adService. Then it lays out the game view and the ad view, and then it sets up the
 * login, share, analytics, billing and network services. The lifecycle overrides pass activity
 * events to the analytics and video-ad services when those are set, and onActivityResult hands
 * results to billing and login.
 */
package com.fenvabex.cutedog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobParams;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.android.ads.AdServiceDelegate;
import com.fenvabex.common.android.iap.IapManager;
import com.fenvabex.common.android.login.LoginHandler;
import com.fenvabex.common.android.platform.AndroidShareService;
import com.fenvabex.common.android.platform.CompositeAnalytics;
import com.fenvabex.common.android.platform.DeviceInfo;
import com.fenvabex.common.android.platform.FontRenderer;
import com.fenvabex.common.net.BmobHttpClient;
import com.fenvabex.common.utils.Base64;
import com.fenvabex.common.utils.ResourceLoader;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.utils.LogUtil;

import java.util.Arrays;

public class MainActivity extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameConstants.DEFAULT_PREFIX = GameConfig.appName;
		LogUtil.logToGdx = true;

		// This must run before setContentView, because createContentView casts
		// GoodLogic.adService.getState() to a View and would throw a NullPointerException if the
		// delegate were not stored yet.
		initAdService();
		setContentView(createContentView());
		initServices();
		startServices();
		if (GoodLogic.adService != null) {
			GoodLogic.adService.pause();
			GoodLogic.adService.setMuted(false);
		}
	}

	/**
	 * Called once from onCreate after initServices, so by then the analytics service has been
	 * created.
	 */
	public void startServices() {
		if (GoodLogic.analysisSevice != null) {
			GoodLogic.analysisSevice.onResume();
		}
		if (GoodLogic.videoAdService != null) {
			GoodLogic.videoAdService.onResume();
		}
	}

	private void initAdService() {
		// One AdServiceDelegate instance fills both the banner slot and the video ad slot, so
		// calls through either field reach the same object.
		AdServiceDelegate adService = new AdServiceDelegate(this);
		GoodLogic.adService = adService;
		GoodLogic.videoAdService = adService;
	}

	private void initServices() {
		GoodLogic.loginService = new LoginHandler(this);
		GoodLogic.shareService = new AndroidShareService(this);
		GoodLogic.platformService = new DeviceInfo(this);
		GoodLogic.analysisSevice = new CompositeAnalytics(this);
		GoodLogic.freeListener = new FontRenderer(this);
		GoodLogic.resourceLoader = new ResourceLoader();
		// Billing is set up with the product ids of the eight BuyDiamondType entries listed here;
		// any other entry is not passed to IapManager.
		GoodLogic.billingService = new IapManager(this, "",
				Arrays.asList(
						BuyDiamondType.diamonds1.produceId,
						BuyDiamondType.diamonds2.produceId,
						BuyDiamondType.diamonds3.produceId,
						BuyDiamondType.diamonds4.produceId,
						BuyDiamondType.diamonds5.produceId,
						BuyDiamondType.diamonds6.produceId,
						BuyDiamondType.passLevel.produceId,
						BuyDiamondType.bankDiamonds.produceId
				)
		);

		// Bmob settings are Base64-decoded once at startup and stored, together with the HTTP
		// client, in Bmob's static fields; each endpoint is kept under its own string key, such as
		// URL_USER.
		BmobParams bmobParams = new BmobParams();
		bmobParams.setApplicationId(Base64.decode(""));
		bmobParams.setRestApiKey(Base64.decode(""));
		bmobParams.setSecretKey(Base64.decode(""));

		bmobParams.set("URL_USER", Base64.decode(""));
		bmobParams.set("URL_BATCH", Base64.decode(""));
		bmobParams.set("URL_REMOTE_CONFIG", Base64.decode(""));
		bmobParams.set("URL_AD_GAME", Base64.decode(""));
		bmobParams.set("URL_REVIEW", Base64.decode(""));
		bmobParams.set("URL_BUILD_ROOM", Base64.decode(""));
		bmobParams.set("URL_PURCHASE", Base64.decode(""));
		bmobParams.set("URL_REDEEM_CODE", Base64.decode(""));
		bmobParams.set("URL_REDEEM_HISTORY", Base64.decode(""));

		Bmob.net = new BmobHttpClient();
		Bmob.bmobParams = bmobParams;
	}

	/**
	 * The game view created by initializeForView fills the layout's first slot, and the ad view is
	 * added over it, aligned to the bottom and centred horizontally.
	 */
	private View createContentView() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		return layoutViews(initializeForView(new Match3Game(), config),
				(View) GoodLogic.adService.getState(),
				RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GoodLogic.analysisSevice != null) {
			GoodLogic.analysisSevice.onDestroy();
		}
		if (GoodLogic.videoAdService != null) {
			GoodLogic.videoAdService.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (GoodLogic.analysisSevice != null) {
			GoodLogic.analysisSevice.onPause();
		}
		if (GoodLogic.videoAdService != null) {
			GoodLogic.videoAdService.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (GoodLogic.analysisSevice != null) {
			GoodLogic.analysisSevice.onStart();
		}
		if (GoodLogic.videoAdService != null) {
			GoodLogic.videoAdService.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (GoodLogic.analysisSevice != null) {
			GoodLogic.analysisSevice.onStop();
		}
		if (GoodLogic.videoAdService != null) {
			GoodLogic.videoAdService.onDestroy();
		}
		// Billing is disposed and its field is cleared, so the null check in onActivityResult
		// skips billing after the activity is destroyed.
		if (GoodLogic.billingService != null) {
			GoodLogic.billingService.dispose();
		}
		GoodLogic.billingService = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		log(GameConfig.appName, "onActivityResult(" + requestCode + ""
				+ resultCode + "" + intent);

		// Each service that is set gets the same request code, result code and intent, billing
		// before login, and only then does the framework's own handling run.
		if (GoodLogic.billingService != null) {
			GoodLogic.billingService.check(requestCode, resultCode, intent);
		}
		if (GoodLogic.loginService != null) {
			GoodLogic.loginService.check(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * view1 is added first with default params and view2 second with the two rules f1 and f2, so
	 * view2 is drawn on top of view1.
	 */
	private View layoutViews(View view1, View view2, int f1, int f2) {
		RelativeLayout layout = new RelativeLayout(getBaseContext());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(f1);
		rlp.addRule(f2);
		layout.addView(view1);
		layout.addView(view2, rlp);
		return layout;
	}
}
