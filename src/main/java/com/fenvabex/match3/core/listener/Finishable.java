/*
 * Contract for objects that can report whether they have finished.
 */
package com.fenvabex.match3.core.listener;

public interface Finishable {
    boolean isFinished();
}
