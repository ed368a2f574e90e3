/*
 * Holds a cell's fixed grid position and seed strings, plus a counter that consume raises by one
 * and update clears; the two-argument constructor leaves elements and magics null.
 */
package com.fenvabex.match3.core.entity;

/**
 * spawn point of a board cell, with the elements and magics it seeds and the number of elements
 * spawned from it since the last update
 */
public class CellSlot {
    private int x;
    private int y;
    private String elements;
    private String magics;
    private int spawnCount;

    public CellSlot(int x, int y) {
        this(x, y, null, null);
    }

    public CellSlot(int x, int y, String elements, String magics) {
        this.x = x;
        this.y = y;
        this.elements = elements;
        this.magics = magics;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getElements() {
        return elements;
    }

    public String getMagics() {
        return magics;
    }

    public int getSpawnCount() {
        return spawnCount;
    }

    /**
     * Example: three consume calls make getSpawnCount return 3, and update brings it back to 0.
     */
    public void consume() {
        spawnCount++;
    }

    public void update() {
        spawnCount = 0;
    }
}
