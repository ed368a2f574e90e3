/*
 * Creates the board's playable pieces and adds them as child actors. fillBoard asks ElementFactory
 * for an element at every cell of the level definition. It regenerates the whole grid for as long
 * as the board controller still finds match groups in the checked area, then adds the pieces in
 * draw order, top row first. The pieces are kept in a map keyed by grid point, but the visibility
 * methods read cells through BoardState.getCell instead of that map.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.factory.ElementFactory;

import java.util.HashMap;
import java.util.Map;

public class ElementLayer extends BaseActor {

    //region pro
    public GameBoard levelData;

    public BoardState level;

    /**
     * GridPoint2 compares by x and y, so a new GridPoint2(x, y) finds the stored entry.
     */
    public Map<GridPoint2, Element> elements;
    //endregion

    public ElementLayer(GameBoard context) {
        this.levelData = context;
        this.level = context.model;
        this.elements = new HashMap<>();
        this.setSize(level.width * 78.0F, level.height * 78.0F);
        this.setTransform(false);
    }

    public void fillBoard() {
        // Each pass overwrites the entries of the cells the factory fills, and a cell where it
        // returns null keeps whatever an earlier pass stored. The loop repeats until no match
        // group is found.
        do {
            for (int y = 0; y < level.height; y++) {
                for (int x = 0; x < level.width; x++) {
                    Element element = ElementFactory.createElementFromMap(x, y, level.levelDefinition.getContext(x, y), this.levelData);
                    if (element != null) {
                        this.elements.put(new GridPoint2(x, y), element);
                    }
                }
            }
        }
        while (hasMatches(this.elements));

        this.layoutElements();
    }

    // Only the last 9 columns and rows are checked for matches.
    protected boolean hasMatches(Map<GridPoint2, Element> elements) {
        // Checks from size minus 9 up to the full size, clamped at 0: width 12 starts at column 3,
        // width 7 at column 0.
        int cx0 = level.width - 9;
        int cy0 = level.height - 9;
        if (cx0 < 0) cx0 = 0;
        if (cy0 < 0) cy0 = 0;

        return MatchFinder.isNotEmpty(level.controller.collectGroups(elements, cx0, level.width, cy0, level.height));
    }

    public void addElement(Element element) {
        // Blank elements stay in the map but never become child actors.
        if (element.type == ElementType.blank)
            return;

        this.addActor(element);
    }

    protected void layoutElements() {
        // Rows go from the highest y down, so lower rows are added later and drawn over the rows
        // above them.
        for (int y = level.height - 1; y >= 0; y--) {
            for (int x = 0; x < level.width; x++) {
                Element element = this.elements.get(new GridPoint2(x, y));
                if (element != null) {
                    this.addElement(element);
                }
            }
        }
    }

    public Map<GridPoint2, Element> getElements() {
        return this.elements;
    }

    /**
     * Shows the elements inside the visible area and hides the others.
     */
    public void refreshVisibility() {
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Element element = level.getCell(x, y);
                if (element != null) {
                    // Tests the element's own grid position, not the loop cell, against the same
                    // half-open visible window the other layers use.
                    if (element.getGridX() >= level.minX && element.getGridX() < level.visibleWidth
                            && element.getGridY() >= level.minY && element.getGridY() < level.visibleHeight) {                        element.setVisible(true);
                    } else {
                        element.setVisible(false);
                    }
                }
            }
        }
    }

    public void showElements() {
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Element element = level.getCell(x, y);
                if (element != null) {
                    element.setVisible(true);
                }
            }
        }
    }
}
