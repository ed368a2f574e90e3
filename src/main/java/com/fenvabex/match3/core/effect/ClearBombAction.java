/*
 * Detonates one grown vine per call. It turns the first vine that has no attachment and a growth
 * of at least 8 into a clear bomb, triggers it and its neighbours, and hands them to the drop
 * handler as one-cell columns. With no such vine it passes on to the chain.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.MagicFactory;
import com.fenvabex.match3.core.obstacle.Vine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClearBombAction extends SpecialAction {

    public ClearBombAction(GameBoard game){
        this(game, CLEAR_BOMB_TYPE);
    }

    public ClearBombAction(GameBoard game, int type) {
        super(game);
        this.priority = type;
    }

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {
        List<Vine> bombs = findBombs();
        // Only the first ready vine fires per call, and this branch does not dispatch the chain.
        if (bombs != null && bombs.size() > 0) {
            //trigger the first ready bomb together with its neighbors
            Vine bomb = bombs.get(0);
            bomb.setMagic(MagicFactory.createMagic(MagicType.clearBomb));
            bomb.setTriggered(true);
            List<List<Element>> cells = new ArrayList<List<Element>>();
            Array<Element> cellList = bomb.getNeighbors();
            if (cellList != null) {
                // Each neighbour is cast to Vine, so getNeighbors must hold only vines; each gets
                // its own column, and the bomb's column is added last.
                for (Element b : cellList) {
                    ((Vine)b).setTriggered(true);
                    List<Element> col = new ArrayList<Element>();
                    col.add(b);
                    cells.add(col);
                }
            }
            List<Element> col = new ArrayList<Element>();
            col.add(bomb);
            cells.add(col);
            game.model.columnCells = cells;
            game.dropHandler.setEnabled(true);
        } else {
            chain.dispatch(params);
        }
    }

    /**
     * Returns null when the board has no vines at all and an empty list when none is ready; handle
     * treats both as nothing to do.
     */
    private List<Vine> findBombs() {
        List<Vine> list = null;
        List<Element> aList = level.controller.findTilesByClass(Vine.class);
        if (aList != null && aList.size() > 0) {
            list = new ArrayList<Vine>();
            for (Element ab : aList) {
                Vine b = (Vine) ab;
                if(b.getAttachment() == null && b.getGrowth() >= 8) {
                    list.add(b);
                }
            }
        }
        return list;
    }
}
