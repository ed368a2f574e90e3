/*
 * Lifecycle hooks for start, resume, pause, stop and destroy.
 */
package com.fenvabex.common.service;

public interface Lifecycle {
    void onResume();

    void onPause();

    void onDestroy();

    void onStart();

    void onStop();


}
