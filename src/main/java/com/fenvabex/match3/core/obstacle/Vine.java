/*
 * Defines a vine piece that falls, is hit by any neighbour, and is ready only once triggered. On
 * removal, a triggered vine runs its attached magic, while an untriggered one queues its root vine
 * (its parent, or itself) once into the grid's pendingEvents. growth counts up to 8 with an
 * animation per step, and the parent, neighbours and exploded flag are kept for callers.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.utils.Array;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.ClearBombView;
import com.fenvabex.match3.core.enums.ElementType;

import java.util.Map;

public class Vine extends Element {
    boolean triggered;
    Vine parent;
    Array<Element> neighbors;
    ClearBombView view;

    public Vine() {

    }

    public Vine(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    public void initRenderer() {
        view = new ClearBombView(this);
        renderer = view;
    }

    @Override
    public boolean isFallable() {
        return true;
    }

    @Override
    public boolean isHitByNeighbour(Element another) {
        return true;
    }

    @Override
    public boolean isReady(Map<String, ?> gmap) {
        if (triggered) return true;
        else return false;
    }

    private boolean exploded;

    public boolean isExploded() {
        return exploded;
    }

    private int growth;

    public void setExploded(boolean b) {
        exploded = b;
    }

    public int getGrowth() {
        return growth;
    }

    public Array<Element> getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(Array<Element> neighbors) {
        this.neighbors = neighbors;
    }

    public Vine getAttachment() {
        return parent;
    }

    public void setParent(Vine parent) {
        this.parent = parent;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    @Override
    protected void onBeforeRemove(Map<String, ?> gmap) {
        super.onBeforeRemove(gmap);
        if (triggered) {
            if (magic != null) {
                magic.execute(gmap);
            }
        } else {
            Vine root = parent;
            // A vine with no parent is its own root.
            if (root == null) root = this;
            if (root != null) {
                // The contains check keeps a root queued at most once, even when several of its
                // vines are hit before the queue is read.
                if (!grid.pendingEvents.contains(root))
                    grid.pendingEvents.add(root);
            }
        }
    }

    public void grow() {
        // Capped at 8: once growth reaches 8, further calls do nothing and play no animation.
        if (growth < 8) {
            growth++;
            // view is set only in initRenderer, so initRenderer must have run before grow is
            // called.
            view.playCountAnimation();
        }
    }


    @Override
    public Element copy() {
        // Only position, links and overlays are copied. triggered, parent, neighbours, growth and
        // exploded start at their defaults.
        Vine newone = new Vine();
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
