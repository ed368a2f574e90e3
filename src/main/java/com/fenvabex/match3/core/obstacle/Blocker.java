/*
 * Defines a board piece that stays put and takes no part in play. It reports itself locked, never
 * falls, is never hit by neighbouring matches and is never ready. Its renderer is a HomeView,
 * which is also kept in its own field.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.HomeView;
import com.fenvabex.match3.core.enums.ElementType;

import java.util.Map;

public class Blocker extends Element {
    HomeView view;

    public Blocker(){

    }
    public Blocker(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    public void initRenderer() {
        view = new HomeView(this);
        renderer = view;

    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isFallable() {
        return false;
    }

    @Override
    public boolean isHitByNeighbour(Element another) {
        return false;
    }

    @Override
    public boolean isReady(Map<String, ?> gmap) {
        return false;
    }

    @Override
    public Element copy() {
        // The no-argument constructor skips board setup, so every field is copied by hand. The
        // overlays are shared references, not new objects.
        Blocker newone = new Blocker();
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
