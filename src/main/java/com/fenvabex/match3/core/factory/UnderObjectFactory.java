/*
 * Builds a BoardCell from the "maps" and "numbers" entries of a cell's attribute map and stores
 * the number code as the cell's tag.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.BoardCell;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.UnderObjectType;

import java.util.Map;

public class UnderObjectFactory {
    public static BoardCell createUnderObject(int x, int y, Map<String, String> elementMap, GameBoard board){
        String typeCode = elementMap.get("maps");
        String numberCode = elementMap.get("numbers");
        BoardCell cell = null;
        // Both entries are required; if either is missing the method returns null and no cell is
        // made.
        if (typeCode != null && numberCode != null) {
            UnderObjectType type = UnderObjectType.getUnderObjectType(typeCode);
            cell = new BoardCell(x, y, type, board);
            cell.setTag(numberCode);
        }
        return cell;
    }
}
