/*
 * Contract for objects that can report whether they are ready.
 */
package com.fenvabex.match3.core.listener;

public interface Checkable {
    boolean isReady();
}
