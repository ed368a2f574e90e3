/*
 * Defines a plain obstacle piece and the base for DropBarrier. It counts as free and breakable
 * unless a lock, cover, sticky or wall overlay sits on it; jelly and ice do not block either test.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

public class Obstacle extends Element {

    public Obstacle() {

    }

    public Obstacle(ElementType type) {
        super(type);
    }

    public Obstacle(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    public boolean isFree() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    public boolean isBreakable() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    public Element copy() {
        // Always builds a plain Obstacle; fields belonging to subclasses, such as barrierLevel,
        // are not carried over here.
        Obstacle newone = new Obstacle();
        newone.setGridX(getGridX());
        newone.setGridY(getGridY());
        newone.type = this.type;
        newone.board = this.board;
        newone.grid = this.grid;
        newone.cover = cover;
        newone.jelly = jelly;
        newone.lock = lock;
        newone.sticky = sticky;
        newone.wall = wall;
        newone.ice = ice;
        return newone;
    }

}
