/*
 * Contract for objects that can be started and later stopped.
 */
package com.fenvabex.match3.core.listener;

public interface Startable {
    void start();

    void stop();
}
