/*
 * Exercises MatchFinder on BoardFixture boards: which magic each match shape creates, what
 * swapping two specials produces, and which swaps make a match. The controller's methods take the
 * cell map plus x and y ranges, which here always cover the whole board.
 */
package com.fenvabex.match3.core;

import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.entity.TileSpec;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.MagicFactory;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MatchFinderTest {

    @BeforeClass
    public static void startGdx() {
        XmlLevelLoaderTest.startGdx();
    }

    /** The magic made by the only match group on the board, or null for a plain match. */
    static MagicType magicOf(String... rows) throws Exception {
        BoardFixture f = new BoardFixture(rows);
        // The assertion requires exactly one group, so the result belongs to a single shape.
        List<List<Element>> groups = f.state.controller.collectGroups(f.cells(), 0, f.state.width, 0, f.state.height);
        assertEquals(1, groups.size());
        TileSpec spec = f.state.controller.createMatchResult(groups.get(0));
        // createMatchResult returns null for a group that makes no special tile.
        return spec == null ? null : spec.magic;
    }

    @Test
    public void shapesGiveTheirMagic() throws Exception {
        // Three in a row gives no magic; four in a row gives vertical, and four in a column gives
        // horizontal.
        assertNull(magicOf("BCD", "AAA", "CDB"));
        assertEquals(MagicType.vertical, magicOf("BCDB", "AAAA", "CDBC"));
        assertEquals(MagicType.horizontal, magicOf("BAC", "CAD", "DAB", "BAC"));
        // A two by two square gives help, and five in a row gives same.
        assertEquals(MagicType.help, magicOf("BCDB", "CAAD", "DAAB"));
        assertEquals(MagicType.same, magicOf("BCDBC", "AAAAA", "CDBCD"));
        // A row and a column meeting in a T or an L of five tiles give grid; five in a row plus a
        // column of three, seven tiles, give cross.
        assertEquals(MagicType.grid, magicOf("AAA", "BAC", "CAD"));
        assertEquals(MagicType.grid, magicOf("ABC", "ACD", "AAA"));
        assertEquals(MagicType.cross, magicOf("AAAAA", "BCADB", "CDABC"));
    }

    @Test
    public void swappingTwoSpecialsCombinesThem() throws Exception {
        BoardFixture f = new BoardFixture("AB", "CD");
        // y grows upward, so a and b form the top row and c and d the bottom one.
        Element a = f.at(0, 1), b = f.at(1, 1), c = f.at(0, 0), d = f.at(1, 0);
        MatchFinder finder = f.state.controller;
        a.setMagic(MagicFactory.createMagic(MagicType.horizontal));
        b.setMagic(MagicFactory.createMagic(MagicType.horizontal));
        // Two horizontals yield one group, and a's magic turns vertical.
        assertEquals(1, finder.resolveSwap(f.cells(), a, b, 0, 2, 0, 2).size());
        assertEquals(MagicType.vertical, a.getMagic().getMagicType());

        c.setMagic(MagicFactory.createMagic(MagicType.grid));
        d.setMagic(MagicFactory.createMagic(MagicType.cross));
        // grid with cross leaves c without magic and d with bigCross.
        finder.resolveSwap(f.cells(), c, d, 0, 2, 0, 2);
        assertNull(c.getMagic());
        assertEquals(MagicType.bigCross, d.getMagic().getMagicType());

        // same-colour magic with a plain tile removes only itself
        a.setMagic(MagicFactory.createMagic(MagicType.same));
        List<List<Element>> groups = finder.resolveSwap(f.cells(), a, c, 0, 2, 0, 2);
        assertEquals(1, groups.size());
        assertEquals(a, groups.get(0).get(0));
    }

    @Test
    public void findsTheSwapsThatMatch() throws Exception {
        // only swapping (2,0) with (2,1) lines up three A's in the top row
        BoardFixture f = new BoardFixture("AAB", "CDA");
        List<SwapPair> swaps = f.state.controller.findSwapPairs(f.cells(), 0, 3, 0, 2);
        assertEquals(1, swaps.size());
        // Every other exchange, such as the two top A's, lines up nothing, so the list holds that
        // single pair.
        assertTrue(swaps.contains(new SwapPair(f.at(2, 0), f.at(2, 1))));
    }
}
