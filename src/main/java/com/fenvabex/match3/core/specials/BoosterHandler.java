/*
 * Applies a booster to a tapped element by playing a stage effect, building groups of elements to
 * clear, and handing them to the board's clearing flow. The tapped element always forms the first
 * group. For a bomb, a big-grid magic centred on it picks more targets from a copied snapshot of
 * the board. The groups are widened by the board controller and stored as the board's column
 * cells. Half a second later, dropping is enabled and the right panel is told of one use of that
 * booster type.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.scene2d.ui.actors.EffectActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.BoosterPanel.BoosterButton;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.listener.BoosterListener;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.MagicFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoosterHandler implements BoosterListener {

    /**
     * Board model taken from the GameBoard; the grid, cells and column cells read and written
     * here.
     */
    public BoardState board;
    public GameBoard game;

    public BoosterHandler(GameBoard board) {
        this.game = board;
        this.board = board.model;
    }

    /**
     * Any booster type other than bomb or removeOne plays no effect but still clears the tapped
     * cell on its own.
     */
    @Override
    public void useBooster(final Element cell, final BoosterButton button) {
        List<List<Element>> explodes = new ArrayList<>();
        MagicType raw = null;
        if (button.getType() == BoosterType.bomb) {
            raw = MagicType.bigGrid;
            AudioManager.playSound("sound.bomb.explode");
            EffectActor effect1 = new EffectActor("game/boosterBomb", "explode");
            // The cell centre (align 1) is mapped from element-layer space to stage space, so the
            // effect lines up with the tile on the stage root.
            Vector2 pos = game.elementLayer.localToStageCoordinates(new Vector2(cell.getX(1), cell.getY(1)));
            effect1.setPosition(pos.x, pos.y, 1);
            game.getStage().addActor(effect1);
        } else if (button.getType() == BoosterType.removeOne) {
            EffectActor effect2 = new EffectActor("game/boosterRemoveOne", "explode");
            Vector2 pos = game.elementLayer.localToStageCoordinates(new Vector2(cell.getX(1), cell.getY(1)));
            effect2.setPosition(pos.x, pos.y, 1);
            game.getStage().addActor(effect2);
        }
        List<Element> explode = new ArrayList<>();
        explode.add(cell);
        explodes.add(explode);
        // Only a bomb sets raw, so removeOne never searches for extra targets.
        if (raw != null) {
            Map<GridPoint2, Element> cells = collectTiles();
            // The centre comes from the snapshot so the magic works on copies and cannot change
            // live cells while it searches.
            Element center = board.getCellIn(cells, cell.getGridX(), cell.getGridY());
            Magic magic = MagicFactory.createMagic(raw);
            magic.bind(center);
            List<GridPoint2> explodingPoints = magic.findTargets(cells);
            if (explodingPoints != null && explodingPoints.size() > 0) {
                for (GridPoint2 point : explodingPoints) {
                    // Targets are looked up on the live board, not in the snapshot, so the groups
                    // hold the real elements that will be cleared.
                    Element target = board.getCell(point.x, point.y);
                    if (target != null) {
                        // Non-fallable cells in the blast area are left out of the groups.
                        if (!target.isFallable())
                            continue;
                        List<Element> eList = new ArrayList<>();
                        eList.add(target);
                        explodes.add(eList);
                    }
                }
            }
        }

        // The controller may widen each group within the visible window, so the final list can be
        // larger than the cells gathered above.
        explodes = board.controller.expandGroups(board.cells, explodes, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
        if (MatchFinder.isNotEmpty(explodes)) {
            board.columnCells = explodes;
            // The half-second delay gives the effect time to play before the drop starts and the
            // booster use is reported.
            game.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    game.setDropEnabled(true);
                    game.game.rightPanel.useBooster(button.getType(), 1);
                }

            })));
        }
    }

    // Snapshot of the board: a copy of every present cell, keyed by grid position.
    private Map<GridPoint2, Element> collectTiles() {
        Map<GridPoint2, Element> cells = new HashMap<>();
        // Rows come from height and columns from width, so each key is (x, y) = (j, i).
        for (int i = 0; i < board.height; i++) {
            for (int j = 0; j < board.width; j++) {
                if (board.getCell(j, i) != null) {
                    cells.put(new GridPoint2(j, i), board.getCell(j, i).copy());
                }
            }
        }
        return cells;
    }

}
