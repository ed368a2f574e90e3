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
        XmlLevelLoaderTest.startGdx();
        // moving (3,0) up makes four A's in the top row; moving (0,0) up makes only three C's
        // in the left column
        BoardFixture f = new BoardFixture("BAAB", "CDBA", "CEEF", "DCFE");
        SwapPair best = new MoveEvaluator(f.state.controller).findBestMove(f.cells(), 0, 4, 0, 4);
        assertEquals(new SwapPair(f.at(3, 3), f.at(3, 2)), best);

        BoardFixture none = new BoardFixture("AB", "BA");
        assertNull(new MoveEvaluator(none.state.controller).findBestMove(none.cells(), 0, 2, 0, 2));
    }
}
