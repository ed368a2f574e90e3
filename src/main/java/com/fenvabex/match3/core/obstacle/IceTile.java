/*
 * Defines an ice piece that breaks when a match forms beside it. It plays the ice crush sound
 * before removal and shows the iceExplode text after.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

public class IceTile extends Element {

    public IceTile() {

    }

    public IceTile(int gx, int gy, ElementType type, GameBoard board) {
        super(gx, gy, type, board);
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
    protected boolean breaksNextToMatch(Element another) {
        return true;
    }

    @Override
    public Element copy() {
        // Built with the no-argument constructor, so position, links and overlay references are
        // set field by field.
        IceTile newone = new IceTile();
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
