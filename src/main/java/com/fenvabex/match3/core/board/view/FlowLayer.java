/*
 * Draws one direction image for every grid point in the board's MoveFlowMap, which is read from
 * the board state's rules. For each point it looks up two flows and turns their directions into an
 * image name, a rotation and a flip through resolveFlowStyle. It then adds the image centered on
 * the cell. Images are stored under "x,y" keys. updateVisibility shows only the images inside the
 * visible window and showAll shows every image; both methods also handle the entries of the cells
 * list.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.entity.MoveFlowMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLayer extends BaseActor {

    //region pro
    public GameBoard levelData;

    public BoardState level;

    /**
     * Same object as level.rules; buildFlows reads its keys, while addFlow queries level.rules
     * directly.
     */
    public MoveFlowMap tiles;

    List<Cell> cells = new ArrayList<>();
    /**
     * Flow images by "x,y" key, such as "4,0"; each point of the flow map gets one entry.
     */
    Map<String, Actor> actorsByKey = new HashMap<>();
    //endregion

    class FlowStyle {
        String imageName;
        float rotation;
        boolean flipped;
        boolean flagged;
    }

    public FlowLayer(GameBoard context) {
        this.levelData = context;
        this.level = context.model;
        this.tiles = this.level.rules;
        this.setSize(level.width * 78.0F, level.height * 78.0F);
        this.setTransform(false);
        this.buildFlows();
    }

    private void buildFlows() {
        // A missing map, or one without flows, adds no images.
        if (this.tiles == null || this.tiles.getFlows().size() <= 0)
            return;

        for (GridPoint2 point : this.tiles.getFlows().keySet()) {
            this.addFlow(point);
        }
    }

    private void addFlow(GridPoint2 flow) {
        MoveFlow flowTo = this.level.rules.getFlow(flow);
        // resolveFlowStyle reads direction from both results, so both lookups must return a flow
        // for this point.
        MoveFlow flowToBlock = this.level.rules.findFlowAt(flow);

        FlowStyle s = this.resolveFlowStyle(flowTo, flowToBlock);

        Image image = UiUtils.getFlippedImage(s.imageName, s.flipped, s.flagged);
        image.setSize(78.0F, 78.0F);
        image.setRotation(s.rotation);
        // The origin is centered so the rotation turns the image about the cell centre; cell (1,
        // 0) is centered at (117, 39).
        UiUtils.setCenterOrigin(image);
        image.setPosition(flow.x * 78.0F + 39.0F, flow.y * 78.0F + 39.0F, Align.center);
        this.addActor(image);
        actorsByKey.put(flow.x + "," + flow.y, image);
    }

    // Picks the flow image, its rotation and flip from the two flow directions of the cell.
    private FlowStyle resolveFlowStyle(MoveFlow flowTo, MoveFlow flowToBlock) {
        final FlowStyle s = new FlowStyle();

        // Each direction also matches its "B_" form. The outer branches follow flowTo and the
        // inner branches follow flowToBlock: UP then LEFT gives flowRightDown at 180 degrees, UP
        // then RIGHT gives the same image flipped, and an unmatched inner direction gives
        // flowThrough unrotated.
        if ("UP".equals(flowTo.direction) || "B_UP".equals(flowTo.direction)) {
            if ("UP".equals(flowToBlock.direction) || "B_UP".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRight";
                s.rotation = 90;
            } else if ("DOWN".equals(flowToBlock.direction) || "B_DOWN".equals(flowToBlock.direction)) {
                s.imageName = "game/flowThrough";
            } else if ("LEFT".equals(flowToBlock.direction) || "B_LEFT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.rotation = 180;
            } else if ("RIGHT".equals(flowToBlock.direction) || "B_RIGHT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.rotation = 180;
                s.flipped = true;
            } else {
                s.imageName = "game/flowThrough";
            }
        } else if ("DOWN".equals(flowTo.direction) || "B_DOWN".equals(flowTo.direction)) {
            if ("UP".equals(flowToBlock.direction) || "B_UP".equals(flowToBlock.direction)) {
                s.imageName = "game/flowThrough";
            } else if ("DOWN".equals(flowToBlock.direction) || "B_DOWN".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRight";
                s.rotation = 270;
            } else if ("LEFT".equals(flowToBlock.direction) || "B_LEFT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.flipped = true;
            } else if ("RIGHT".equals(flowToBlock.direction) || "B_RIGHT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
            } else {
                s.imageName = "game/flowThrough";
            }
        } else if ("LEFT".equals(flowTo.direction) || "B_LEFT".equals(flowTo.direction)) {
            if ("UP".equals(flowToBlock.direction) || "B_UP".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.rotation = 270;
                s.flipped = true;
            } else if ("DOWN".equals(flowToBlock.direction) || "B_DOWN".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.rotation = 270;
            } else if ("LEFT".equals(flowToBlock.direction) || "B_LEFT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRight";
                s.rotation = 180;
            } else if ("RIGHT".equals(flowToBlock.direction) || "B_RIGHT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowThrough";
            } else {
                s.imageName = "game/flowThrough";
            }
        } else if ("RIGHT".equals(flowTo.direction) || "B_RIGHT".equals(flowTo.direction)) {
            if ("UP".equals(flowToBlock.direction) || "B_UP".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.rotation = 90;
            } else if ("DOWN".equals(flowToBlock.direction) || "B_DOWN".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRightDown";
                s.rotation = 90;
                s.flipped = true;
            } else if ("LEFT".equals(flowToBlock.direction) || "B_LEFT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowThrough";
            } else if ("RIGHT".equals(flowToBlock.direction) || "B_RIGHT".equals(flowToBlock.direction)) {
                s.imageName = "game/flowRight";
            } else {
                s.imageName = "game/flowThrough";
            }
        } else if ("THROUGH".equals(flowTo.direction) || "B_THROUGH".equals(flowTo.direction)) {
            // A THROUGH flow uses the straight image whatever flowToBlock holds; an outer
            // direction that matches none of the five branches leaves imageName null.
            s.imageName = "game/flowThrough";
        }

        return s;
    }

    public void onReset() {

    }

    public void updateVisibility() {
        for (int y = 0; y < this.level.height; y++) {
            for (int x = 0; x < this.level.width; x++) {
                Actor actor = this.findActor(x, y);
                Cell cell = this.findCell(x, y);
                if (actor != null) {
                    // Same half-open window as the other layers: minX and minY are inclusive,
                    // visibleWidth and visibleHeight exclusive.
                    if (x >= this.level.minX && x < this.level.visibleWidth && y >= this.level.minY && y < this.level.visibleHeight) {
                        actor.setVisible(true);
                    } else {
                        actor.setVisible(false);
                    }
                }
                if (cell != null) {
                    if (x >= this.level.minX && x < this.level.visibleWidth && y >= this.level.minY && y < this.level.visibleHeight) {
                        cell.image.setVisible(true);
                    } else {
                        cell.image.setVisible(false);
                    }
                }
            }
        }
    }

    public void showAll() {
        for (Actor actor : actorsByKey.values()) {
            actor.setVisible(true);
        }

        for (Cell cell : cells) {
            cell.image.setVisible(true);
        }
    }

    /**
     * Grid column, row and image of one cell entry, matched by findCell.
     */
    class Cell {
        int col;
        int row;
        Image image;
    }

    /**
     * Linear scan that returns the first entry at the given column and row, or null.
     */
    private Cell findCell(int x, int y) {
        for (Cell cell : cells) {
            if (cell.col == x && cell.row == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Hash lookup by the same "x,y" key that addFlow writes.
     */
    private Actor findActor(int x, int y) {
        return this.actorsByKey.get(x + "," + y);
    }
}
