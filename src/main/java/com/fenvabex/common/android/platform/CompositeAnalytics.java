/*
 * Fans each analytics and lifecycle call out to a FlurryAnalytics and a CoreAnalytics built from
 * the same activity. Every method calls primary first and then secondary with the same argument.
 * If primary throws, secondary never receives that call, so the order of the two fields matters.
 */
package com.fenvabex.common.android.platform;

import android.app.Activity;

import com.fenvabex.common.service.NamedPlatform;

public class CompositeAnalytics implements NamedPlatform {
    NamedPlatform primary;
    NamedPlatform secondary;

// instantiate both the analytics collections at construction
// forward all calls to both

    public CompositeAnalytics(Activity activity) {
        primary = new FlurryAnalytics(activity);
        secondary = new CoreAnalytics(activity);
    }

    @Override
    public void setChannel(String channel) {
        primary.setChannel(channel);
        secondary.setChannel(channel);
    }

    @Override
    public void onLevelStart(String level) {
        primary.onLevelStart(level);
        secondary.onLevelStart(level);
    }

    @Override
    public void onResume() {
        primary.onResume();
        secondary.onResume();
    }

    @Override
    public void onDestroy() {
        primary.onDestroy();
        secondary.onDestroy();
    }

    @Override
    public void onPause() {
        primary.onPause();
        secondary.onPause();
    }

    @Override
    public void onStart() {
        primary.onStart();
        secondary.onStart();
    }

    @Override
    public void onStop() {
        primary.onStop();
        secondary.onStop();
    }
}
