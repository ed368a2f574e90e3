/*
 * Builds a FloorTile at a grid position and flags it as blank when the type code equals the blank
 * or dropableBlank code.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.FloorTile;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

public class BlankElementFactory {
    public static FloorTile createBlankElement(int x, int y, String type, GameBoard board){
        boolean isBlank = ElementType.blank.code.equals(type)
                || ElementType.dropableBlank.code.equals(type);
        FloorTile tile = new FloorTile(x, y, isBlank, board);
        return tile;
    }
}
