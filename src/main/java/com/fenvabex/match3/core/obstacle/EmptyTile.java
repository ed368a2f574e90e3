/*
 * Defines a placeholder tile that draws nothing, never falls and is never hit by a neighbouring
 * match.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

public class EmptyTile extends Element {

    public EmptyTile() {

    }

    public EmptyTile(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    public boolean isHitByNeighbour(Element another) {
        return false;
    }

    @Override
    public boolean isFallable() {
        return false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

    }

    @Override
    public Element copy() {
        // Only position, type, board and grid are carried over; overlays are not copied.
        EmptyTile newone = new EmptyTile();
        newone.setGridX(getGridX());
        newone.setGridY(getGridY());
        newone.type = this.type;
        newone.board = this.board;
        newone.grid = this.grid;
        return newone;
    }

}
