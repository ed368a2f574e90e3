/*
 * Controls a running session: pause, resume, mute, and read its state.
 */
package com.fenvabex.common.service;

public interface GameSession {
    void pause ();

    void setMuted(boolean muted);

    void resume ();

    Object getState();
}
