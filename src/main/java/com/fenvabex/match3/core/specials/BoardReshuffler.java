/*
 * Rearranges the movable tiles of the visible board at random until the layout has at least one
 * possible swap and no ready-made match, then applies it. isReady drives the process. Each
 * shuffleTiles call copies every non-null cell, permutes the movable copies among their own
 * positions and records old-to-new positions in moveFlows, leaving the real board untouched. Only
 * when a layout passes both controller checks are the real tiles moved along moveFlows, queued in
 * pendingCells and pulsed, and a tip shown. The maps and lists are reused between calls and
 * cleared at the start of each shuffle.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.listener.Checkable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardReshuffler implements Checkable {
    GameBoard context;
    BoardState board;
    /**
     * Copy of every non-null board cell keyed by board coordinates; rebuilt at each shuffle, so
     * every attempt starts from the current board.
     */
    Map<GridPoint2, Element> tileAt;
    /**
     * Shuffled copies keyed by their new slot; it holds only the moved tiles, and the controller
     * checks run on it.
     */
    Map<GridPoint2, Element> tileByPos;
    /**
     * Old grid position to new slot for each moved tile; read on success to move the real tiles.
     */
    Map<GridPoint2, GridPoint2> moveFlows = new HashMap<GridPoint2, GridPoint2>();
    List<GridPoint2> freeSlots = new ArrayList<GridPoint2>();
    List<Element> matchedTiles = new ArrayList<Element>();
    // number of reshuffles that may be attempted
    public static int maxAttempts = 100;

    public BoardReshuffler(GameBoard context) {
        this.context = context;
        this.board = context.model;
        tileAt = new HashMap<GridPoint2, Element>();
        tileByPos = new HashMap<GridPoint2, Element>();
    }

    @Override
    public boolean isReady() {
        // runs only while board.inputEnabled is set; success clears the flag, so a second call
        // returns false at once
        if (!board.inputEnabled) {
            return false;
        }
        AudioManager.playSound("sound.resuffle");
        // shuffle once
        shuffleTiles();

        // The hundredth failure returns false after reshuffling but before that layout is checked,
        // so at most maxAttempts layouts are tested, and the board keeps its tiles while
        // inputEnabled stays set.
        int attempts = 0;
        while (true) {
            // repeat if there are no possible moves or the shuffle already made matches
            List<SwapPair> swapPairs = board.controller.findSwapPairs(tileByPos, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
            if (MatchFinder.isEmpty(swapPairs) || MatchFinder.isNotEmpty(board.controller.collectGroups(tileByPos, board.minX, board.visibleWidth, board.minY, board.visibleHeight))) {
                // shuffle again
                shuffleTiles();
                ++attempts;
                if (attempts >= maxAttempts) {
                    return false;
                }
            } else {
                // All tiles are read and renumbered first and only then written back, because
                // writing a tile into its new cell during the scan could overwrite a cell whose
                // tile has not been read yet.
                List<Element> movingTiles = new ArrayList<Element>();
                for (GridPoint2 old : moveFlows.keySet()) {
                    GridPoint2 newPos = moveFlows.get(old);
                    Element tile = board.getCell(old.x, old.y);
                    tile.setGridX(newPos.x);
                    tile.setGridY(newPos.y);
                    movingTiles.add(tile);

                }

                for (Element tile : movingTiles) {
                    board.setCell(tile.getGridX(), tile.getGridY(), tile);
                }
                // pendingCells is replaced with exactly the moved tiles; clearing inputEnabled
                // makes any further isReady call return false.
                board.pendingCells.clear();
                board.pendingCells.addAll(movingTiles);
                board.inputEnabled = false;
                board.isShuffling = false;
                for (Element tile : movingTiles) {
                    tile.playCenterPulse();
                }
                showRefreshTip();
                break;
            }
        }
        return true;
    }

    private void shuffleTiles() {
        freeSlots.clear();
        matchedTiles.clear();
        tileAt.clear();
        tileByPos.clear();

        collectTiles();

        // collect the movable tiles inside the visible area
        for (int y = board.minY; y < board.visibleHeight; y++) {
            for (int x = board.minX; x < board.visibleWidth; x++) {
                Element tile = tileAt.get(new GridPoint2(x, y));
                if (tile != null && isMovable(tile)) {
                    // consider movable tiles only
                    matchedTiles.add(tile);
                    freeSlots.add(new GridPoint2(tile.getGridX(), tile.getGridY()));
                }
            }
        }

        // reset the moveFlows of map
        moveFlows.clear();
        // move each tile to a new, randomly determined free slot
        for (Element tile : matchedTiles) {
            // With ints, MathUtils.random includes both ends, so any remaining slot can be drawn.
            // Drawing without replacement gives a permutation, and a tile may keep its own slot.
            // Tiles and slots come in equal numbers, so the list is never empty here.
            int slotIndex = MathUtils.random(0, freeSlots.size() - 1);
            GridPoint2 slot = freeSlots.remove(slotIndex);
            moveFlows.put(new GridPoint2(tile.getGridX(), tile.getGridY()), new GridPoint2(slot));
            tile.setGridX(slot.x);
            tile.setGridY(slot.y);
            tileByPos.put(slot, tile);
        }
    }

    /**
     * Goal tiles stay in place even when their movable flag is set.
     */
    private boolean isMovable(Element tile) {
        return tile.isMovable() && tile.type != ElementType.goal;
    }

    /**
     * Scans the whole board, not only the visible area, so tileAt also holds cells outside it;
     * only the visible ones are shuffled.
     */
    private void collectTiles() {
        tileAt.clear();
        for (int y = 0; y < board.height; y++) {
            for (int x = 0; x < board.width; x++) {
                if(board.getCell(x,y)!=null) {
                    tileAt.put(new GridPoint2(x, y), board.getCell(x, y).copy());
                }
            }
        }
    }

    private void showRefreshTip() {
        ActorFactory.addButtonActor("game/tips", "refresh", 640f, 230f, context.getStage());
    }
}
