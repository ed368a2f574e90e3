/*
 * Creates an ice tile whose subclass follows the layer name: "tiles2" and "tiles3" pick the second
 * and third variants, and anything else, null included, gives the base IceTile.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.IceTile;
import com.fenvabex.match3.core.IceTile2;
import com.fenvabex.match3.core.IceTile3;
import com.fenvabex.match3.core.board.GameBoard;

public class TileFactory {
    public static IceTile createTile(int x, int y, String element, String type, GameBoard board) {
        // The tile is built reversed exactly when no element code is given for the cell.
        boolean isReverse = (element == null) ? true : false;
        IceTile iceTile = null;
        if ("tiles2".equals(type)) {
            iceTile = new IceTile2(x, y, isReverse, board);
        } else if ("tiles3".equals(type)) {
            iceTile = new IceTile3(x, y, isReverse, board);
        } else {
            iceTile = new IceTile(x, y, isReverse, board);
        }
        iceTile.setTileType(type);
        return iceTile;
    }
}
