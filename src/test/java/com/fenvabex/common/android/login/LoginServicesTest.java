/*
 * Tests the two login services. The Google one starts a sign-in activity and completes only when
 * check() receives its request code with RESULT_OK; a cancelled result reports failure. The
 * Facebook one hands back the profile straight away. Both return a SocializeUser through the
 * callback stored in got.
 */
package com.fenvabex.common.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.login.FacebookLoginService;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServicesTest {
    final GoodLogicCallback.CallbackData[] got = new GoodLogicCallback.CallbackData[1];

    @Test
    public void googleSignInReturnsThePlayer() {
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class}, (p, m, a) -> null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GpgsLoginService gpgs = new GpgsLoginService(activity);

        gpgs.requestReview(data -> got[0] = data);
        // The sign-in intent is taken from the activities Robolectric recorded as started for a
        // result, so it can be passed back into check().
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // check() ignores results for other request codes and returns false; only 9001 is handled.
        assertFalse(gpgs.check(1, Activity.RESULT_OK, signIn));
        assertTrue(gpgs.check(9001, Activity.RESULT_OK, signIn));
        assertTrue(got[0].result);
        assertEquals("3", ((SocializeUser) got[0].data).getChannalCode());
        assertEquals("g-player-1", ((SocializeUser) got[0].data).getChannalUserId());
        assertTrue(gpgs.isSignedIn());

        // A cancelled result with no intent replaces the earlier success in got[0] with a failure.
        gpgs.check(9001, Activity.RESULT_CANCELED, null);
        assertFalse(got[0].result);
    }

    @Test
    public void facebookSignInFetchesTheProfile() {
        // The callback is checked directly after requestReview, so the profile is delivered before
        // the call returns.
        new FacebookLoginService().requestReview(data -> got[0] = data);
        assertTrue(got[0].result);
        SocializeUser user = (SocializeUser) got[0].data;
        assertEquals("fb-user-1", user.getChannalUserId());
        assertEquals("Facebook User", user.getDisplayName());
    }
}
