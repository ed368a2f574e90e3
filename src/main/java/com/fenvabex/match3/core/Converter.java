/*
 * Draws a converter overlay on a board element and carries three string maps that other code reads
 * and writes; it holds no conversion logic itself. setCell must run before draw, because draw
 * reads the bound element's position, origin, rotation and color. setCell also caches the
 * element's board and that board's model.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

public class Converter {
    //以下属性在setCell时被设置
    public Element cell;

    public GameBoard state;

    public BoardState board;

    private Map<String, String> frozenMap;

    private Map<String, String> dFrozenMap;

    private Map<String, String> coveringMap;

    /**
     * Looked up once per instance, when the object is built, not on every frame.
     */
    TextureRegion image = UiUtils
            .getTextureRegion("element/converter");

    public Converter() {

    }

    public void setCell(Element cell) {
        this.cell = cell;
        this.state = cell.board;
        this.board = cell.board.model;
    }

    /**
     * Drawn 78 by 78 using the element's origin and rotation but a fixed scale of 1, with the
     * element's alpha multiplied by parentAlpha so the overlay fades with its parent.
     */
    public void draw(Batch batch, float parentAlpha) {
        Color color = cell.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(image, cell.getX(), cell.getY(),
                cell.getOriginX(), cell.getOriginY(),
                78f, 78f,
                1f, 1f, cell.getRotation());
    }

    public Map<String, String> getFrozenMap() {
        return frozenMap;
    }

    public void setFrozenMap(Map<String, String> frozenMap) {
        this.frozenMap = frozenMap;
    }

    public Map<String, String> getDFrozenMap() {
        return dFrozenMap;
    }

    public void setDFrozenMap(Map<String, String> dFrozenMap) {
        this.dFrozenMap = dFrozenMap;
    }

    public Map<String, String> getCoveringMap() {
        return coveringMap;
    }

    public void setCoveringMap(Map<String, String> coveringMap) {
        this.coveringMap = coveringMap;
    }
}
