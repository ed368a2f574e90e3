/*
 * Mutable pair of public int fields x and y, both starting at zero.
 */
package com.fenvabex.match3.core.entity;

public class IntPair {
    public int x;
    public int y;
}
