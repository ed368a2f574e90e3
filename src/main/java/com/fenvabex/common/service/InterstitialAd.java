/*
 * Full-screen ad with lifecycle hooks, a readiness check and a callback-driven show.
 */
package com.fenvabex.common.service;

import com.fenvabex.common.GoodLogicCallback;

public interface InterstitialAd extends Lifecycle {
    void showInterstitial(GoodLogicCallback callback);

    boolean isReady();
}
