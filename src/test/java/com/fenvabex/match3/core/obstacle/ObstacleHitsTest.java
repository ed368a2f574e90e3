/*
 * Counts how many hits obstacle tiles take. Each tile is built on a one-row board as an anonymous
 * subclass with an empty onPostRemove, and sound is switched off. A hit is one onBeforeRemove
 * call, and isReady tells whether the next match removes the tile; copies are checked to take as
 * many hits. The last test checks which pieces break next to matches and which tile types weed can
 * cover.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.BoardFixture;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How many hits each obstacle takes; the hit effects (sounds, spine, text) are left out. */
public class ObstacleHitsTest {

    /**
     * A one-row board built once after Gdx starts and shared by all tests; the tiles only need it
     * as their owner.
     */
    static GameBoard board;

    @BeforeClass
    public static void setUp() throws Exception {
        XmlLevelLoaderTest.startGdx();
        AudioManager.soundEnabled = false;
        board = new BoardFixture("AAA").board;
    }

    static BarrierTile barrier(ElementType type) {
        // The empty onPostRemove keeps removal effects from running in these tests.
        return new BarrierTile(0, 0, type, board) { @Override public void onPostRemove() {} };
    }

    static DropBarrier dropBarrier(ElementType type) {
        return new DropBarrier(0, 0, type, board) { @Override public void onPostRemove() {} };
    }

    @Test
    public void barriersLoseOneLevelPerHit() {
        // Durability follows the type: barrier starts at 1, barrier5 at 5.
        assertEquals(1, barrier(ElementType.barrier).durability);
        assertEquals(5, barrier(ElementType.barrier5).durability);
        BarrierTile b = barrier(ElementType.barrier3);
        assertFalse(b.isReady(null));
        // Two hits take barrier3 from 3 to 1; at 1 it is ready and still visible.
        b.onBeforeRemove(null);
        b.onBeforeRemove(null);
        assertEquals(1, b.durability);
        // one hit left: the next match removes it
        assertTrue(b.isReady(null));
        assertTrue(b.isVisible());

        // dropableBarrier2 starts at level 2; one hit on level 4 leaves 3, which is not yet ready.
        assertEquals(2, dropBarrier(ElementType.dropableBarrier2).barrierLevel);
        DropBarrier d = dropBarrier(ElementType.dropableBarrier4);
        d.onBeforeRemove(null);
        assertEquals(3, d.barrierLevel);
        assertFalse(d.isReady(null));
        // only the removing hit hides it
        d.removing = true;
        d.onBeforeRemove(null);
        assertFalse(d.isVisible());
        // a copy, as the hint search makes, takes as many hits
        assertFalse(barrier(ElementType.barrier3).copy().isReady(null));
        assertFalse(dropBarrier(ElementType.dropableBarrier4).copy().isReady(null));
        HardDropBarrier hard = new HardDropBarrier(0, 0, ElementType.hardDropableBarrier, board) { @Override public void onPostRemove() {} };
        // A hard drop barrier is ready with no hits at all.
        assertTrue(hard.isReady(null));
    }

    @Test
    public void dividerCountsDownToZeroAndStays() {
        ElementDivider divider = new ElementDivider(1, 0, ElementType.generator, board) { @Override public void onPostRemove() {} };
        // Four hits leave hitsLeft at 0, and a divider at 0 never reports ready.
        for (int i = 0; i < 4; i++) divider.onBeforeRemove(null);
        assertEquals(0, divider.hitsLeft);
        assertFalse(divider.isReady(null));
    }

    @Test
    public void goldAndIcePiecesBreakNextToMatches() {
        // null stands for the match, since these breaks do not depend on it.
        assertTrue(new GoldBarrier(0, 0, ElementType.goldBarrier, board).breaksNextToMatch(null));
        assertTrue(new GoldTile(0, 0, ElementType.gold, board).breaksNextToMatch(null));
        assertTrue(new IceTile(0, 0, ElementType.eleA, board).breaksNextToMatch(null));
        // weed spreads onto plain tiles only
        assertTrue(new MagicTile(ElementType.eleA) instanceof CoverableTile);
        assertFalse(new GoldBarrier() instanceof CoverableTile);
    }
}
