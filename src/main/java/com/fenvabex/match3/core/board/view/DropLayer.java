/*
 * Draws the markers for cells where pieces start or end dropping, as an overlay the size of the
 * board at 78 units per cell that takes no input. The constructor scans the level definition's
 * "dropStarts" layer and then its "dropEnds" layer. It adds one image for each cell whose value is
 * non-empty and records it in a map under an "x,y" key. showDrops and hideDrops walk every grid
 * cell and look up that key, so only recorded markers are touched; hideDrops limits them to the
 * board's visible window.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.HashMap;
import java.util.Map;

public class DropLayer extends BaseActor {

    //region pro
    public GameBoard levelData;

    public BoardState level;

    /**
     * Keyed by "x,y" strings such as "3,5"; buildDrops fills it once, and the show, hide and count
     * methods read it.
     */
    private Map<String, Actor> dropActors;
    //endregion

    /**
     * Creates drop start/end indicators.
     * Drop positions are defined in the level's "dropStarts" and "dropEnds" layers.
     */

    public DropLayer(GameBoard context) {
        this.levelData = context;
        this.level = context.model;
        // Board size is cells times 78, so a 9 by 8 board is 702 by 624.
        this.setSize(level.width * 78.0F, level.height * 78.0F);
        this.setTransform(false);
        // Disabled touch keeps this layer and its markers from taking input meant for the board
        // below.
        this.setTouchable(Touchable.disabled);

        this.buildDrops();
    }

    private void buildDrops() {
        dropActors = new HashMap<>();

        // Create drop start indicators from the dropStarts layer
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                String dropStart = level.levelDefinition.getLayerValue(x, y, "dropStarts");
                // A null or empty layer value means the cell has no marker.
                if (dropStart != null && !"".equals(dropStart)) {
                    Image startImage = UiUtils.getImage("game/dropStart");
                    startImage.setSize(88.0F, 78.0F);
                    // Centers the marker in its cell, 10 units lower for a start; cell (2, 3)
                    // gives the centre (195, 263).
                    startImage.setPosition(x * 78.0F + 39.0F,
                            y * 78.0F + 39.0F - 10.0F, Align.center);
                    this.addActor(startImage);
                    dropActors.put(x + "," + y, startImage);
                }
            }
        }

        // Create drop end indicators from the dropEnds layer
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                String dropEnd = level.levelDefinition.getLayerValue(x, y, "dropEnds");
                if (dropEnd != null && !"".equals(dropEnd)) {
                    Image endImage = UiUtils.getImage("game/dropEnd");
                    endImage.setSize(88.0F, 78.0F);
                    // End markers sit 10 units above the cell centre, so cell (2, 3) gives (195,
                    // 283).
                    endImage.setPosition(x * 78.0F + 39.0F,
                            y * 78.0F + 39.0F + 10.0F, Align.center);
                    this.addActor(endImage);
                    dropActors.put(x + "," + y, endImage);
                }
            }
        }
    }

    /**
     * Show all drop indicators
     */
    public void showDrops() {
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Actor drop = dropActors.get(x + "," + y);
                if (drop != null) {
                    drop.setVisible(true);
                }
            }
        }
    }

    /**
     * Show only drops inside the visible area, hide others
     */
    public void hideDrops() {
        for (int y = 0; y < level.height; y++) {
            for (int x = 0; x < level.width; x++) {
                Actor drop = dropActors.get(x + "," + y);
                if (drop != null) {
                    // The window is half-open: minX and minY are inclusive and visibleWidth and
                    // visibleHeight are exclusive bounds, so minX 2 with visibleWidth 7 shows
                    // columns 2 to 6.
                    if (x >= level.minX && x < level.visibleWidth && y >= level.minY && y < level.visibleHeight) {
                        drop.setVisible(true);
                    } else {
                        drop.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * True once at least one start or end marker has been built.
     */
    public boolean hasDrops() {
        return dropActors.size() > 0;
    }
}
