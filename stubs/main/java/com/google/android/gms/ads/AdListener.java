package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (see MobileAds): callbacks of a banner or interstitial. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
