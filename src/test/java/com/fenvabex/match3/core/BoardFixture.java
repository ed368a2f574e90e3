/*
 * Builds a board model for rule tests from text rows: each letter becomes a plain Tile of that
 * element type, and each '.' an empty cell. It loads a small level of the same size through
 * XmlLevelLoaderTest and wraps it in a BoardState. It creates a GameBoard without running its
 * constructor, links the two, then replaces the state's cells with the tiles. Rule code reaches
 * the board and the grid through each Tile.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** A BoardState read from a small level, filled with plain tiles drawn as text rows. */
public class BoardFixture {

    /** A plain movable tile; it is no pass target. */
    public static class Tile extends Element {
        public Tile(ElementType type, int x, int y, GameBoard board) {
            super(type);
            setGridPosition(x, y);
            this.board = board;
            // The grid is the board's model, which is this fixture's state.
            this.grid = board.model;
        }
        @Override public boolean isMovable() { return true; }
        @Override public boolean isFixed() { return true; }
        @Override public int fetchCount(Map<String, ?> context) { return 0; }
        /**
         * A copy keeps the type, the position, the board and the magic.
         */
        @Override public Element copy() {
            Tile t = new Tile(type, getGridX(), getGridY(), board);
            t.magic = magic;
            return t;
        }
    }

    public final BoardState state;
    public final GameBoard board;

    /** rows are given top row first; '.' leaves a cell empty. */
    public BoardFixture(String... rows) throws Exception {
        // Every row must be at least as long as the first, or charAt below throws.
        int w = rows[0].length(), h = rows.length;
        StringBuilder cells = new StringBuilder();
        // Letters become A and dots 0, separated by ';', so rows A. and BA give A;0;A;A.
        for (String row : rows) for (char c : row.toCharArray()) cells.append(cells.length() > 0 ? ";" : "").append(c == '.' ? "0" : "A");
        state = new BoardState(null, XmlLevelLoaderTest.load(XmlLevelLoaderTest.level(w, h, "A:10", cells.toString())));
        // the board's views are not built: only the model is needed by the rules
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        // allocateInstance runs no constructor, so every GameBoard field starts at its default
        // value and only model is set.
        board = (GameBoard) ((sun.misc.Unsafe) f.get(null)).allocateInstance(GameBoard.class);
        board.model = state;
        // A fresh map drops whatever cells the loaded level created, leaving just the tiles placed
        // below.
        state.cells = new HashMap<>();
        for (int r = 0; r < h; r++) {
            for (int x = 0; x < w; x++) {
                char c = rows[r].charAt(x);
                // Rows run top first but y grows upward: with h = 2, row 0 goes to y = 1 and row 1
                // to y = 0.
                if (c != '.') state.setCell(x, h - 1 - r, new Tile(ElementType.getElementType("" + c), x, h - 1 - r, board));
            }
        }
    }

    /**
     * Takes board coordinates, so at(0, 0) is the first cell of the last row.
     */
    public Element at(int x, int y) {
        return state.getCell(x, y);
    }

    /**
     * Returns the state's own map, so changes to it show in the state.
     */
    public Map<GridPoint2, Element> cells() {
        return state.cells;
    }
}
