/*
 * Checks that the best-move search returns the swap that clears the most cells on a 4x4 fixture,
 * and null on a 2x2 board where no swap makes a line; the four int arguments bound the searched
 * area, here the whole board.
 */
package com.fenvabex.match3.core.hint;

import com.fenvabex.match3.core.BoardFixture;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MoveEvaluatorTest {

    @Test
    public void picksTheSwapThatClearsMost() throws Exception {
        // Gdx has to be started before a fixture board is built.
        XmlLevelLoaderTest.startGdx();
        // swapping (2,3) with (2,2) makes four A's in the top row; swapping (0,0) with (1,0)
        // makes only three C's in the left column
        BoardFixture f = new BoardFixture("AABA", "CDAB", "CEFD", "ECDF");
        SwapPair best = new MoveEvaluator(f.state.controller).findBestMove(f.cells(), 0, 4, 0, 4);
        assertEquals(new SwapPair(f.at(2, 3), f.at(2, 2)), best);

        BoardFixture none = new BoardFixture("AB", "BA");
        assertNull(new MoveEvaluator(none.state.controller).findBestMove(none.cells(), 0, 2, 0, 2));
    }
}
