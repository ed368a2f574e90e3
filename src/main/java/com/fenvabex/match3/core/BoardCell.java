/*
 * A scene2d actor for one grid cell, placed from its column and row, that draws the image of its
 * under-object only while highlighted and otherwise draws nothing. As a FlyConfig it describes a
 * flight from the cell's centre on the board to the top panel's target slot chosen by index. The
 * flying piece is a fresh image actor, and its callback reports one hit to that same slot.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.UnderObjectType;

public class BoardCell extends Actor implements FlyConfig {
    public static final String blankImageName =ElementType.blank.imageName;
    public UnderObjectType underObjectType;
    /**
     * The constructor does not set index, so it stays 0 until assigned; it serves both as the
     * target slot and as the value getCount returns.
     */
    public int row,col,index;

    GameBoard board;
    TextureRegion region;
    public boolean highlighted;
    public String tag;

    public BoardCell(int col, int row, UnderObjectType underObjectType, GameBoard board) {
        this.col=col;
        this.row=row;
        this.underObjectType=underObjectType;
        this.board=board;

        // Both axes step by 78, so column 3, row 2 lands at (234, 156).
        setX(this.col * 78);
        setY(this.row * 78);
        region= UiUtils.getTextureRegion(blankImageName);


    }
    /**
     * The size is applied in both branches, so switching the highlight off still resizes the cell.
     */
    public void setHighlighted(boolean highlighted,float w,float h){
        this.highlighted=highlighted;
        if(highlighted){
            region=UiUtils.getTextureRegion(underObjectType.imageName);
        }else{
            region= UiUtils.getTextureRegion(blankImageName);
        }
        setSize(w,h);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(highlighted) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(region, getX(), getY(), getWidth() / 2, getHeight() / 2,
                    getWidth(), getHeight(), 1, 1, 0);
        }
    }

    public UnderObjectType getUnderObjectType() {
        return underObjectType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    @Override
    public Vector2 getStartPos() {
        return board.toStageCenter(col,row);
    }

    @Override
    public Vector2 getEndPos() {
        return board.game.topPanel.getTargetPosition(index);
    }

    @Override
    public int getCount() {
        return index;
    }

    @Override
    public Actor getActor() {
        Actor image= UiUtils.getImage(underObjectType.imageName);
        image.setSize(image.getWidth(),image.getHeight());
        UiUtils.setCenterOrigin(image);
        return image;
    }

    @Override
    public Runnable getCallback() {
        return new Runnable() {
            @Override
            public void run() {
                board.game.topPanel.onTargetHit(index, 1);
            }
        };
    }
}
