/*
 * Drives banner, interstitial and rewarded video ads for one Activity through the Google Mobile
 * Ads SDK. Banner and interstitial requests are posted as Messages carrying an "oper" code and
 * carried out in handleMessage on this Handler's thread. Rewarded loads and shows are sent to the
 * UI thread with runOnUiThread. The rewarded flow shares state in rewardLoaded, rewardGranted and
 * callback: preloadRewardedVideo resets them, the SDK listener methods set them, and the close or
 * failure listener reports a result and starts the next load.
 */
package com.fenvabex.common.android.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.service.GameSession;
import com.fenvabex.common.service.InterstitialAd;
import com.fenvabex.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdManager extends Handler implements GameSession, InterstitialAd, RewardedVideoAdListener {

    private View bannerView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private Activity activity;
    private RewardedVideoAd rewardedVideoAd;
    private String bannerUnitId;
    private String interstitialUnitId;
    private String rewardUnitId;
    /**
     * The Timer's own background thread runs the 10 second reload retry that is scheduled after a
     * rewarded load fails.
     */
    Timer timer = new Timer();
    /**
     * Set by preloadRewardedVideo and showInterstitial(callback), it receives the rewarded result
     * and is cleared to null by the preload that follows a close.
     */
    private GoodLogicCallback callback;

    @Override
    public Object getState() {
        // Each call builds a new AdView, so setBannerVisibility and pause act on the view from the
        // most recent call.
        return createBannerView();
    }

    public AdManager(Activity activity, String appId, String bannerUnitId, String interstitialUnitId, String rewardUnitId) {
        this.activity = activity;
        this.bannerUnitId = bannerUnitId;
        this.interstitialUnitId = interstitialUnitId;
        this.rewardUnitId = rewardUnitId;
        // The SDK and the rewarded instance are set up once per AdManager, and this object becomes
        // that instance's listener, so the rewarded methods below receive its events.
        MobileAds.initialize(activity, appId);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    public View createBannerView() {
        LogUtil.log("buildBannarAdView() ");
        AdView view = new AdView(activity);
        view.setAdUnitId(bannerUnitId);
        view.setAdSize(AdSize.BANNER);
        this.bannerView = view;
        return view;
    }

    private AdRequest buildAdRequest() {
        // Every ad request goes through this builder, so banner, interstitial and rewarded loads
        // all carry the same test device list.
        return new AdRequest.Builder()
                .addTestDevice("F29323EE2064F2C5C08D24F2D4365165")
                .addTestDevice("2B3CF08718A98A6B01B39E83DB7D2DEE")
                .addTestDevice("2589A2A6F090A900767092E9FC225B21")
                .addTestDevice("72101C33031790E8F2259378DD656072")
                .addTestDevice("7264FFCEE6C984C987E8086B50A608D9")
                .addTestDevice("9137A9A7A27B52EC77FF2020B64CE054")
                .addTestDevice("2FB3F4E8C8AB440FA9F31AF5D2FD3805")
                .addTestDevice("21F21D26718C746CCFD41552B0BBDA5E")
                .build();
    }

    @Override
    public void pause() {
        // Loads an ad into the banner; bannerView must already exist from getState or
        // createBannerView, because it is cast and used here without a null check.
        AdRequest adRequest = buildAdRequest();
        ((AdView)bannerView).loadAd(adRequest);

    }

    public void setBannerVisibility(boolean flag) {
        // Before a banner view exists this does nothing; GONE rather than INVISIBLE also removes
        // the banner's layout space.
        if (bannerView != null) {
            bannerView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
       
    };

    private void showInterstitial() {
        log("handleShowFullScreenAd()");
        // A cached interstitial is used only if it exists and passes its isLoaded() check; a new load
        // starts either way so a later call has one ready.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        loadInterstitial(false);
    }

    /**
     * With show false the loaded ad is cached in interstitialAd, replacing any earlier one. With
     * show true it is never cached: show() runs on it at once and a new load with show false refills
     * the cache.
     */
    private void loadInterstitial(final boolean show) {
        log("loadInterstitialAd() - show=" + show);
        // A new interstitial object is built on each load, and the listener captures this instance
        // and the show flag, so overlapping loads each finish with their own choice.
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitial.setAdUnitId(interstitialUnitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("loadInterstitialAd.onAdLoaded() - show=" + show);
                if (show) {
                    interstitialAd = null;
                    interstitial.show();
                    loadInterstitial(false);
                } else {
                    interstitialAd = interstitial;
                }
            }

            @Override
            public void onAdClosed() {
                log("loadInterstitialAd.onAdClosed() - show=" + show);
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                log("loadInterstitialAd.onAdFailedToLoad() - errorCode=" + i);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                log("loadInterstitialAd.onAdLeftApplication() - show=" + show);
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                log("loadInterstitialAd.onAdOpened() - show=" + show);
                super.onAdOpened();
            }
        });
        interstitial.loadAd(buildAdRequest());
    }

    // oper: 1 show banner, 2 hide banner, 3 show interstitial, 4 preload interstitial
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message without an "oper" entry gives getInt's default of 0, and any code other than 1
        // to 4 passes through the switch with no action.
        int oper = msg.getData().getInt("oper");
        switch (oper) {
        case 1:
            setBannerVisibility(true);
            break;
        case 2:
            setBannerVisibility(false);
            break;
        case 3:
            showInterstitial();
            break;
        case 4:
            loadInterstitial(false);
            break;
        }
    }

    @Override
    public void setMuted(boolean muted) {
        Bundle bundle = new Bundle();
        // True maps to code 1 (show banner) and false maps to code 2 (hide banner); the change
        // itself happens later, when handleMessage runs.
        bundle.putInt("oper", muted ? 1 : 2);
        Message msg = new Message();
        msg.setData(bundle);
        this.sendMessage(msg);
    }

    @Override
    public void resume() {
        Bundle bundle = new Bundle();
        // Posts code 3, so handleMessage shows the cached interstitial if it is loaded and then
        // starts a fresh load.
        bundle.putInt("oper", 3);
        Message msg = new Message();
        msg.setData(bundle);
        this.sendMessage(msg);
    }

    public void postLoadInterstitial() {
        Bundle bundle = new Bundle();
        // Code 4 loads an interstitial with show false, filling the cache that showInterstitial()
        // reads.
        bundle.putInt("oper", 4);
        Message msg = new Message();
        msg.setData(bundle);
        this.sendMessage(msg);
    }

    public void preloadRewardedVideo(GoodLogicCallback callback) {
        log("preLoadVideoAd() - callback=" + callback);
        // Both flags reset before loading: isReady stays false until onRewardedVideoAdLoaded() sets rewardLoaded, and a
        // reward from an earlier video cannot count for the next one.
        rewardLoaded = false;
        rewardGranted = false;
        // Replacing the callback means only the latest caller hears the outcome; passing null
        // silences results until a later caller sets one.
        this.callback = callback;
        // The load is posted to the UI thread, so callers on other threads, such as the retry on
        // the timer thread, can use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = buildAdRequest();
                rewardedVideoAd.loadAd(rewardUnitId, adRequest);
            }
        });
    }

    @Override
    public void showInterstitial(GoodLogicCallback callback) {
        log("showVideoAd() - callback=" + callback);
        // The callback is stored before the readiness check, so even when no video is ready, a
        // later close or load failure reports to it.
        this.callback = callback;
        GoodLogicCallback.CallbackData result = new GoodLogicCallback.CallbackData();
        try {
            // When isReady is false, nothing is shown and no result is sent from here. The catch
            // covers only exceptions thrown while posting; exceptions inside run() happen later on
            // the UI thread and never reach it.
            if (isReady()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd.show();
                    }
                });
            }
        } catch (Exception ex) {
            if (callback != null) {
                result.result = false;
                result.msg = "ad_watch_failure";
                callback.callback(result);
            }
        }
    }

    @Override
    public boolean isReady() {
        // rewardLoaded stays true from a successful load until the next preloadRewardedVideo
        // resets it, including the time a video is on screen.
        if (rewardLoaded) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume(){
        // Resumes the rewarded instance, then starts a rewarded load with no callback and queues
        // an interstitial preload (code 4), so both ad types are fetched again and any stored
        // callback is dropped.
        rewardedVideoAd.resume(activity);
        preloadRewardedVideo(null);
    	postLoadInterstitial();
    }
    @Override
    public void onStart(){}
    @Override
    public void onPause(){
    	rewardedVideoAd.pause(activity);
    }
    @Override
    public void onDestroy(){
    	rewardedVideoAd.destroy(activity);
    }
    @Override
    public void onStop(){
    }

    /**
     * rewardLoaded is set by the load listener and read by isReady; rewardGranted is set by
     * onRewarded and read at close to choose the result.
     */
    boolean rewardLoaded;
    boolean rewardGranted;

    @Override
    public void onRewardedVideoAdLoaded() {
        log("onRewardedVideoAdLoaded()");
        rewardLoaded = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        log("onRewardedVideoAdOpened()");
    }

    @Override
    public void onRewardedVideoStarted() {
        log("onRewardedVideoStarted()");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        log("onRewardedVideoAdClosed()");
        // For example, a viewer who watches to the end triggers onRewarded first, so rewardGranted
        // is true here and the callback gets result true with "ad_watch_success"; closing early
        // leaves it false and sends "ad_not_watch_finished".
        if (callback != null) {
            GoodLogicCallback.CallbackData result = new GoodLogicCallback.CallbackData();
            if (rewardGranted) {
                result.result = true;
                result.msg = "ad_watch_success";
            } else {
                result.result = false;
                result.msg = "ad_not_watch_finished";
            }
            callback.callback(result);
        }
        // Reloading with a null callback resets both flags and drops the callback just used, so
        // the next video starts clean and this caller is not called again.
        preloadRewardedVideo(null);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        log("onRewarded() - rewardItem=" + rewardItem);
        rewardGranted = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        log("onRewardedVideoAdLeftApplication()");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        log("onRewardedVideoAdFailedToLoad() - i=" + i);
        if (callback != null) {
            GoodLogicCallback.CallbackData result = new GoodLogicCallback.CallbackData();
            result.result = false;
            result.msg = "ad_no_ad_available";
            callback.callback(result);
        }
        // After 10 * 1000 = 10000 ms, the retry reloads only if no load has succeeded in the
        // meantime. It passes null, so the failed caller hears nothing more, and each further
        // failure schedules another 10 second retry.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isReady()) {
                    preloadRewardedVideo(null);
                }
            }
        }, 10 * 1000/* retry after 10s */);
    }

    @Override
    public void onRewardedVideoCompleted() {
        log("onRewardedVideoCompleted()");
    }
    
    private void log(String msg) {
        // Logs through libGDX with GameConfig.appName as the tag, so Gdx.app must be set up before
        // any ad code logs.
        Gdx.app.log(GameConfig.appName, msg);
    }
}
