/*
 * Single-method callback contract; execute takes no arguments and returns nothing.
 */
package com.fenvabex.match3.core;

public interface Callback {
    public void execute();
}
