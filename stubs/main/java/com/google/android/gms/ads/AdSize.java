package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize (see MobileAds). */
public class AdSize {
    /**
     * BANNER carries no size here.
     */
    public static final AdSize BANNER = new AdSize();
}
