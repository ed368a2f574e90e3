package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads (play-services-ads 19, which cannot be had here): the members the
 * game calls, no ad network. Ads load at once and play to the end, reporting their callbacks.
 */
public class MobileAds {
    /**
     * appId is ignored; nothing is set up.
     */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
