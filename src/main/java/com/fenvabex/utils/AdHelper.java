/*
 * Static gateway to the ad services held on GoodLogic, applying level thresholds and the
 * isAdDisabled check before interstitials; each call does nothing when the service it needs is
 * null.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.match3.core.utils.PlayerDataStore;

/**
 * 广告帮助类
 */
public class AdHelper {

    /**
     * 根据关卡显示广告
     * @param currentLevel 当前关卡
     * @param force 未使用
     */
    public static void showAdByLevel(int currentLevel, boolean force) {
        // Levels up to 4 never show an ad; above that only even levels do, so level 5 shows none
        // and level 6 shows one.
        if (currentLevel <= 4) {
            return;
        }
        if (isAdDisabled()) {
            return;
        }
        if (currentLevel % 2 == 0) {
            showInterstitialAd();
        }
    }

    /**
     * 随机显示广告
     */
    public static void showRandomAd() {
        if (isAdDisabled()) {
            return;
        }
        int passLevel = PlayerDataStore.getInstance().getPassLevel2();
        // Needs more than 20 passed levels, then shows on a coin flip, about half of the calls.
        if (passLevel <= 20) {
            return;
        }
        if (GoodLogic.adService != null) {
            boolean show = MathUtils.randomBoolean();
            if (show) {
                GoodLogic.adService.resume();
            }
        }
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitialAd() {
        if (isAdDisabled()) {
            return;
        }
        if (GoodLogic.adService != null) {
            GoodLogic.adService.resume();
        }
    }

    /**
     * 显示激励视频广告
     * @param callback 广告结果回调
     */
    public static void showVideoAd(GoodLogicCallback callback) {
        // With no video service the callback is never invoked, so callers must not wait on it.
        if (GoodLogic.videoAdService != null) {
            GoodLogic.videoAdService.showInterstitial(callback);
        }
    }

    /**
     * 视频广告是否已加载完成
     */
    public static boolean isVideoAdReady() {
        return GoodLogic.videoAdService != null && GoodLogic.videoAdService.isReady();
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBannerAd() {
        if (GoodLogic.adService != null) {
            GoodLogic.adService.setMuted(false);
        }
    }

    /**
     * 判断是否不展示广告
     */
    public static boolean isAdDisabled() {
        return false;
    }

}
