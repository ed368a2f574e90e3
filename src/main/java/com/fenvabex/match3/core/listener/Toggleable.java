/*
 * Contract for objects whose enabled state can be switched on or off.
 */
package com.fenvabex.match3.core.listener;

public interface Toggleable {
    void setEnabled(boolean enabled);
}
