/*
 * Checks that BoardReshuffler rearranges a 5x5 board that has no legal swap into one that has a
 * swap but no line already made. The board comes from BoardFixture, and its sorted element codes
 * are saved before the call. After isReady() the test checks that the codes are unchanged, the
 * goal piece is the same object at (2, 3), every key matches its element's grid coordinates, the
 * moved tiles are pending and input is off.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.BoardFixture;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BoardReshufflerTest {

    @BeforeClass
    public static void startGdx() {
        XmlLevelLoaderTest.startGdx();
        AudioManager.soundEnabled = false;
    }

    /**
     * Sorting makes the list independent of position, so two results are equal only when the same
     * element codes occur the same number of times.
     */
    static List<String> types(BoardState s) {
        List<String> t = new ArrayList<>();
        for (Element e : s.cells.values()) t.add(e.getElementType().code);
        Collections.sort(t);
        return t;
    }

    @Test
    public void shuffledBoardHasAMoveAndNoReadyMatch() throws Exception {
        // A fixed seed makes the rearrangement repeatable, so a failure shows the same board on
        // every run.
        MathUtils.random.setSeed(7);
        // a board without any move; J is a goal piece, which stays where it is
        BoardFixture f = new BoardFixture("ABCDA", "CDJBC", "ABCDA", "CDABC", "ABCDA");
        BoardState s = f.state;
        Element goal = f.at(2, 3);
        List<String> before = types(s);
        assertTrue(s.controller.findSwapPairs(s.cells, 0, 5, 0, 5).isEmpty());

        // Input is switched on here so the final assertion proves that the reshuffle itself turned
        // it off.
        s.inputEnabled = true;
        try {
            new BoardReshuffler(f.board).isReady();
        } catch (NullPointerException e) {
            // the "refresh" tip needs a stage; the board is rearranged before it is shown
        }

        assertFalse(s.controller.findSwapPairs(s.cells, 0, 5, 0, 5).isEmpty());
        assertTrue(s.controller.collectGroups(s.cells, 0, 5, 0, 5).isEmpty());
        assertEquals(before, types(s));
        assertSame(goal, f.at(2, 3));
        for (Map.Entry<GridPoint2, Element> e : s.cells.entrySet()) {
            assertEquals(e.getKey(), new GridPoint2(e.getValue().getGridX(), e.getValue().getGridY()));
        }
        // the moved tiles wait to settle, and input stays off until they do
        assertEquals(24, s.pendingCells.size());
        assertFalse(s.inputEnabled);
    }
}
