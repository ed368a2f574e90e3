/*
 * Runs the Android platform helpers against a Robolectric activity. Sharing has to open a chooser
 * that wraps an ACTION_SEND intent. DeviceInfo reads the version name, installed packages and
 * connectivity from the shadowed system services. CompositeAnalytics starts and ends a session and
 * writes ordered events to the CoreAnalytics log tag.
 */
package com.fenvabex.common.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    /**
     * JUnit creates a new test instance for every test, so each test gets its own activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shareSendsTheMessageThroughTheChooser() {
        // Only the subject and text are checked; the third argument is not asserted.
        new AndroidShareService(activity).reportEvent("Share", "Play Cute Dog: http://x", "http://x");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Share", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play Cute Dog: http://x", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceInfoReportsVersionNetworkAndPackages() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2.3";
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // DeviceInfo is built before the network change below and still reports it, so it reads
        // connectivity at call time.
        DeviceInfo info = new DeviceInfo(activity);

        assertEquals("1.2.3", info.getVersion());
        assertTrue(info.isPackageInstalled("com.other.game"));
        assertFalse(info.isPackageInstalled("com.missing.game"));
        // Robolectric's connectivity starts out connected, so the first check is true without any
        // setup.
        assertTrue(info.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both wifi and mobile are marked disconnected, so no network type is left to report a
        // connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(info.isNetworkConnected());
    }

    @Test
    public void analyticsSessionStartsOnResumeAndEndsOnStop() {
        CompositeAnalytics analytics = new CompositeAnalytics(activity);
        analytics.onDestroy(); // what MainActivity.onResume calls
        assertTrue(FlurryAgent.isSessionActive());
        analytics.onLevelStart("7");
        analytics.onStart(); // what MainActivity.onStop calls
        assertFalse(FlurryAgent.isSessionActive());
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CoreAnalytics")) log += item.msg + "\n";
        // The (?s) flag lets .* span the newlines between log lines, so the pattern only requires
        // the three events in this order; the log is passed as the failure message.
        assertTrue(log, log.matches("(?s)session_start.*level_start level=7.*session_end.*"));
    }
}
