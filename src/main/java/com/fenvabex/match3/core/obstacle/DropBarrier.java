/*
 * Defines a barrier with one to five levels, set from its type, that breaks beside matches and
 * loses a level each time it is hit. It is ready only at level 1 or below. It hides itself once
 * removing is set, and it plays a break effect chosen by the level it has left.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.Vector2;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.element.view.DropableBarrierView;
import com.fenvabex.match3.core.enums.ElementType;

import java.util.Map;

public class DropBarrier extends Obstacle {
    public int barrierLevel;

    public DropBarrier() {
    }

    public DropBarrier(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
        // A type outside the five barrier types leaves barrierLevel at 0, which also counts as
        // ready.
        if (type == ElementType.dropableBarrier) {
            barrierLevel = 1;
        } else if (type == ElementType.dropableBarrier2) {
            barrierLevel = 2;
        } else if (type == ElementType.dropableBarrier3) {
            barrierLevel = 3;
        } else if (type == ElementType.dropableBarrier4) {
            barrierLevel = 4;
        } else if (type == ElementType.dropableBarrier5) {
            barrierLevel = 5;
        }
    }

    @Override
    public void initRenderer() {
        renderer = new DropableBarrierView(this);
    }

    @Override
    public boolean isReady(Map<String, ?> gmap) {
        // Ready at level 1 or below, so a level-3 barrier becomes ready after two decrements.
        return barrierLevel <= 1;
    }

    @Override
    protected boolean breaksNextToMatch(Element another) {
        return true;
    }

    @Override
    public boolean isMovable() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    protected void onBeforeRemove(Map<String, ?> gmap) {
        super.onBeforeRemove(gmap);
        // The level drops on every hit, whether or not the piece is being removed. The piece
        // vanishes from view only when removing is set.
        barrierLevel--;
        if (removing) {
            setVisible(false);
        }
    }

    @Override
    public void onPreRemove() {
        AudioManager.playSound("sound.drop.barrier.crush");
    }

    @Override
    public void onPostRemove() {
        // Levels 2 to 5 have their own animation. Level 1, level 0 or any other value uses the
        // plain explode.
        String action = "explode";
        if (barrierLevel == 5) {
            action = "explode5";
        } else if (barrierLevel == 4) {
            action = "explode4";
        } else if (barrierLevel == 3) {
            action = "explode3";
        } else if (barrierLevel == 2) {
            action = "explode2";
        }

        Vector2 v = board.toStageCoords(getGridX(), getGridY());
        // The 39f offsets move the effect from the cell's corner by half of the 78-unit cell on
        // both axes.
        ActorFactory.addButtonActor("game/dropableBarrier", 0.8f, null, action, v.x + 39f, 39f + v.y, board.getStage());
    }

    @Override
    public Element copy() {
        DropBarrier newone = new DropBarrier();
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
        // barrierLevel is carried over, so the copy resumes at the same level.
        newone.barrierLevel = barrierLevel;
        return newone;
    }
}
