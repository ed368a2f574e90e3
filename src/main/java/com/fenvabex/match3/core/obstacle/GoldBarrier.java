/*
 * Defines a barrier obstacle that breaks whenever a match happens next to it, plays its explode
 * sound just before removal, and can produce a copy of itself with the same position and fields.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

/**
 * Gold barrier. It blocks swaps and drops and breaks with one hit.
 */
public class GoldBarrier extends Obstacle {

    public GoldBarrier() {
    }

    public GoldBarrier(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    protected boolean breaksNextToMatch(Element another) {
        // Returns true for any neighbour, so the kind of matched element never matters.
        return true;
    }

    @Override
    public void onPreRemove() {
        AudioManager.playSound("sound.gold.explode");
    }

    @Override
    public Element copy() {
        // The copy is built with the no-argument constructor, and then every field is assigned
        // directly from this barrier, so the copy refers to the same board and grid objects.
        GoldBarrier newone = new GoldBarrier();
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
