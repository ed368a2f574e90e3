/*
 * Defines a variant of DropBarrier that keeps the parent's levels, readiness and hiding but uses
 * its own crush sound and break effect. The effect is always the plain explode animation, whatever
 * level is left. It is placed half a cell right of the cell's corner, with no vertical shift.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.Vector2;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

public class HardDropBarrier extends DropBarrier {

    public HardDropBarrier() {
    }

    public HardDropBarrier(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    public void onPreRemove() {
        AudioManager.playSound("sound.hardbarrier.crush");
    }

    @Override
    public void onPostRemove() {
        Vector2 v = board.toStageCoords(getGridX(), getGridY());
        // Unlike the parent, this makes no level-based animation choice and adds no 39f y offset.
        ActorFactory.addButtonActor("game/hardDropableBarrier", 0.9f, null, "explode", v.x + 39f, v.y, board.getStage());
    }

    @Override
    protected boolean breaksNextToMatch(Element another) {
        return true;
    }

    @Override
    public Element copy() {
        HardDropBarrier newone = new HardDropBarrier();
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
        // barrierLevel is copied along with the overlays, so the copy keeps its remaining level.
        newone.barrierLevel = barrierLevel;
        return newone;
    }

}
