/*
 * Contract for objects that can be paused and later resumed.
 */
package com.fenvabex.match3.core.listener;

public interface Pausable {
    void pause();

    void resume();
}
