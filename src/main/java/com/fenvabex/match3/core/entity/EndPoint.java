/*
 * Stores the grid coordinates of a board's end cell; they are set once and only read afterwards.
 */
package com.fenvabex.match3.core.entity;

/**
 * END cell of a board's points layer
 */
public class EndPoint {
    private int x;
    private int y;

    public EndPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
