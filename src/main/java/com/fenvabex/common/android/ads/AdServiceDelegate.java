/*
 * Wraps one AdManager behind the two ad interfaces and forwards every call to it. The constructor
 * stores the same AdManager in both public fields, so banner calls and video calls reach one
 * object and share its state. The GameSession calls skip forwarding when their field is null,
 * while the InterstitialAd calls read their field without a check.
 */
package com.fenvabex.common.android.ads;

import android.app.Activity;
import android.view.View;

import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.service.GameSession;
import com.fenvabex.common.service.InterstitialAd;

public class AdServiceDelegate implements GameSession, InterstitialAd {
    public GameSession adService;
    public InterstitialAd videoAdService;

    @Override
    public Object getState() {
        return getBannerView();
    }

    /**
     * Building the delegate initialises the ads SDK at once, through the AdManager constructor.
     */
    public AdServiceDelegate(Activity activity) {
        AdManager adManager = new AdManager(activity, "YOUR_ADMOB_APP_ID", "YOUR_BANNER_AD_UNIT_ID", "YOUR_INTERSTITIAL_AD_UNIT_ID", "YOUR_REWARDED_VIDEO_AD_UNIT_ID");
        adService = adManager;
        videoAdService = adManager;
    }

    private GameSession getAdService() {
        return adService;
    }

    private InterstitialAd getVideoAdService() {
        return videoAdService;
    }

    public View getBannerView() {
        GameSession adService2 = getAdService();
        // The cast relies on getState returning a View. With AdManager, each call creates a new
        // AdView that replaces the banner the other calls act on.
        return adService2 != null ? (View)adService2.getState() : null;
    }

    @Override
    public void pause() {
        GameSession adService2 = getAdService();
        if (adService2 != null) {
            adService2.pause();
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        GameSession adService2 = getAdService();
        if (adService2 != null) {
            adService2.setMuted(isMuted);
        }
    }

    @Override
    public void resume() {
        GameSession adService2 = getAdService();
        if (adService2 != null) {
            adService2.resume();
        }
    }
    @Override
    public void showInterstitial(GoodLogicCallback callback) {
        // With AdManager this shows a rewarded video and reports to callback when the video closes
        // or fails to load.
        getVideoAdService().showInterstitial(callback);
    }

    @Override
    public void onResume() {
        getVideoAdService().onResume();
    }

    @Override
    public void onPause() {
        getVideoAdService().onPause();
    }

    @Override
    public void onDestroy() {
        getVideoAdService().onDestroy();
    }

    @Override
    public void onStart() {
        getVideoAdService().onStart();
    }

    @Override
    public void onStop() {
        getVideoAdService().onStop();
    }

    @Override
    public boolean isReady() {
        return getVideoAdService().isReady();
    }
}
