/*
 * Tests the end-of-turn handling in two ways. The first reads which handler classes
 * SwapHandler.queueTurnEffects() placed in its queue. The second dispatches a hand-built
 * HandlerChain of CheckPendingStep, ResetLevelStateStep and a recording SpecialAction. The first
 * relies on comboStreak naming the step that paused the turn. The second presets the state fields
 * to values that are not their defaults, so each reset and the dead-board flag can be seen.
 */
package com.fenvabex.match3.core.specials;

import com.fenvabex.common.chain.HandlerChain;
import com.fenvabex.common.chain.OrderedHandler;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.BoardFixture;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.effect.ActivateTriggers;
import com.fenvabex.match3.core.effect.CheckPendingStep;
import com.fenvabex.match3.core.effect.ClearBombAction;
import com.fenvabex.match3.core.effect.ResetLevelStateStep;
import com.fenvabex.match3.core.effect.SpecialAction;
import com.fenvabex.match3.core.effect.WaitForIdle;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The end-of-turn queue that SwapHandler builds when a cascade ends without a match. */
public class TurnEffectsTest {

    @BeforeClass
    public static void startGdx() {
        XmlLevelLoaderTest.startGdx();
        AudioManager.soundEnabled = false;
    }

    /**
     * Reads HandlerChain's private handlers field by reflection and returns the runtime class of
     * each entry in queue order, so membership can be checked without running any handler;
     * renaming that field breaks this helper.
     */
    static List<Class<?>> queued(SwapHandler h) throws Exception {
        Field f = HandlerChain.class.getDeclaredField("handlers");
        f.setAccessible(true);
        List<Class<?>> types = new ArrayList<>();
        for (Object o : (List<?>) f.get(h.queue)) types.add(o.getClass());
        return types;
    }

    @Test
    public void aStepThatPausedTheTurnIsNotQueuedAgainButLaterOnesAre() throws Exception {
        BoardFixture f = new BoardFixture("ABC", "BCA", "CAB");
        SwapHandler h = new SwapHandler(f.board);
        // the clear bombs went off and resumed the turn at their priority
        f.state.comboStreak = SpecialAction.CLEAR_BOMB_TYPE;
        h.queueTurnEffects();
        List<Class<?>> q = queued(h);
        assertFalse(q.contains(ClearBombAction.class));
        assertTrue(q.contains(ActivateTriggers.class));
        assertTrue(q.contains(WaitForIdle.class));
    }

    @Test
    public void turnEndResetsTheTurnAndFlagsADeadBoardForReshuffle() throws Exception {
        // no swap on this board makes a match
        BoardFixture f = new BoardFixture("ABCDA", "CDABC", "ABCDA");
        BoardState s = f.state;
        s.multiplier = 4;
        s.matchCount = 3;
        s.stepCount = 2; // moves toward the next bring-down goal
        s.comboStreak = SpecialAction.TYPE_FORTY;
        s.isHintShown = s.isBoosterUsed = s.isWeedCleared = s.isCascading = true;
        // A one-element array lets the anonymous handler record that it was reached, since it
        // cannot assign a captured local boolean.
        final boolean[] reached = {false};
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new CheckPendingStep(f.board));
        chain.addHandler(new ResetLevelStateStep(f.board));
        // handle is overridden without touching params or the chain, so reaching it shows that
        // dispatch got past both CheckPendingStep and ResetLevelStateStep.
        chain.addHandler(new SpecialAction(f.board) {
            @Override public void handle(java.util.Map<String, Object> params, com.fenvabex.common.chain.Chain c) {
                reached[0] = true;
            }
        });
        chain.dispatch(null);
        assertTrue(reached[0]);
        assertTrue(s.isShuffling);
        assertEquals(1, s.multiplier);
        assertEquals(0, s.matchCount);
        // Unlike the other counters, stepCount keeps its 2: the reset leaves the progress toward
        // the bring-down goal untouched.
        assertEquals(2, s.stepCount);
        assertEquals(0, s.comboStreak);
        assertFalse(s.isHintShown || s.isBoosterUsed || s.isWeedCleared || s.isCascading);
    }
}
