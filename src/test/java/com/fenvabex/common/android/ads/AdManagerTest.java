/*
 * Checks the ad delegate on a Robolectric activity: setMuted switches the banner's visibility, and
 * after onResume the delegate is ready, shows an interstitial with a success callback, and shows
 * another one on resume(). UI changes are posted to the main looper, so every check idles the
 * looper first.
 */
package com.fenvabex.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.fenvabex.common.GoodLogicCallback;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    AdServiceDelegate ads;

    @Before
    public void setUp() {
        // Gdx.app becomes a proxy that returns null for every call, so the delegate can call the
        // libGDX application without a real backend.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class}, (p, m, a) -> null);
        ads = new AdServiceDelegate(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void bannerIsShownAndHidden() {
        View banner = ads.getBannerView();
        ads.setMuted(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.setMuted(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardedVideoAndInterstitialPlay() {
        ads.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isReady());
        final GoodLogicCallback.CallbackData[] got = new GoodLogicCallback.CallbackData[1];
        ads.showInterstitial(data -> got[0] = data);
        // got[0] is read right after the call, so the callback has to arrive before
        // showInterstitial returns.
        assertTrue(got[0].result);
        assertEquals("ad_watch_success", got[0].msg);

        // shownCount is static and carries over between tests, so the check compares against the
        // count read just before.
        int shown = InterstitialAd.shownCount;
        ads.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }
}
