/*
 * Defines the piece the player brings down. It moves, breaks and counts as free only when no lock,
 * cover, sticky or wall overlay sits on it; jelly and ice do not stop it. Its goal count and its
 * readiness both depend on the same layout check, and getActor supplies its flying goal icon.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.FlyConfig;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.Map;

/**
 * Piece to bring down. It counts toward the bringDown goal, and reports ready, only while its
 * cell is an END point, which grid.boardLayout holds as an obstacle.
 */
public class BringDownTarget extends Element implements FlyConfig {

    public BringDownTarget() {

    }

    public BringDownTarget(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    /**
     * Jelly and ice are left out of this test. The same four-overlay check repeats in isBreakable
     * and isMovable.
     */
    @Override
    public boolean isFree() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    public boolean isBreakable() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    @Override
    public boolean isMovable() {
        return !(lock != null || cover != null || sticky != null || wall != null);
    }

    /**
     * Off an END cell this returns 0. On one, it returns the id the top panel gives for the
     * bringDown target type.
     */
    @Override
    public int fetchCount(Map<String, ?> gmap) {
        if (grid.boardLayout.hasObstacle(getGridX(), getGridY())) {
            return board.game.topPanel.findTargetIdByType(PassConditionType.bringDown.type);
        }

        return 0;
    }

    @Override
    public boolean isReady(Map<String, ?> gmap) {
        if (grid.boardLayout.hasObstacle(getGridX(), getGridY())) {
            return true;
        }

        return false;
    }

    /**
     * Returns a fixed 10000 and does not call the inherited computeDelay.
     */
    @Override
    protected int computeDelay(Map<String, ?> gmap) {
        return 10000;
    }

    @Override
    public Actor getActor() {
        // The icon comes from the bringDown goal image, with its origin centred so scaling or
        // rotation pivots on the middle.
        Actor actor = ImageFactory.createImage(PassConditionType.bringDown.type);
        actor.setSize(actor.getWidth(), actor.getHeight());
        UiUtils.setCenterOrigin(actor);
        return actor;
    }

    @Override
    public Element copy() {
        // Built without board setup, so position, links and overlay references are set field by
        // field.
        BringDownTarget newone = new BringDownTarget();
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
