/*
 * Defines a gold piece that breaks beside matches, using the ice crush sound and text. It counts
 * toward the findGolds goal only when no overlay of any kind sits on it, ice included. Its delay
 * is the inherited one plus 1000, and its flying icon is the findGolds image at 78 by 78.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.Map;

public class GoldTile extends Element {

    public GoldTile() {

    }

    public GoldTile(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
    }

    @Override
    protected boolean breaksNextToMatch(Element another) {
        return true;
    }

    @Override
    public void onPreRemove() {
        AudioManager.playSound("sound.ice.crush");
    }

    @Override
    public void onPostRemove() {
        showText("iceExplode");
    }

    @Override
    public int fetchCount(Map<String, ?> gmap) {
        // Any overlay, including jelly and ice, makes this return 0, so a covered gold piece does
        // not count.
        if (getCover() != null || getJelly() != null || getSticky() != null
                || getWall() != null || getLock() != null || getIce() != null) {
            return 0;
        }
        return board.game.topPanel.findTargetIdByType(PassConditionType.findGolds.type);
    }

    @Override
    protected int computeDelay(Map<String, ?> gmap) {
        // Adds 1000 on top of whatever the base computes for this gmap.
        return super.computeDelay(gmap) + 1000;
    }

    @Override
    public Actor getActor() {
        Actor actor = ImageFactory.createImage(PassConditionType.findGolds.type);
        // Fixed 78 by 78 size, whereas the other goal icons here keep the image's own size.
        actor.setSize(78f, 78f);
        UiUtils.setCenterOrigin(actor);
        return actor;
    }

    @Override
    public Element copy() {
        GoldTile newone = new GoldTile();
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
