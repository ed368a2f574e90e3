/*
 * Checks which cells each magic reports as targets on small fixtures, by binding the magic to one
 * cell and comparing the returned points as a set. The tests cover lines that stop after the first
 * gold blocker and stay inside the visible window, squares clipped to the board, big combos that
 * clear three-wide bands, and colour magics that choose cells by element. The fixture's state
 * fields are changed inside a test to narrow the window.
 */
package com.fenvabex.match3.core.magic;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardFixture;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The cells each magic clears, on small boards (rows top first; O is gold, a drop blocker). */
public class MagicTargetsTest {

    /**
     * A 5x5 board of one element, with nothing to block lines.
     */
    static final String[] PLAIN = {"AAAAA", "AAAAA", "AAAAA", "AAAAA", "AAAAA"};

    @BeforeClass
    public static void startGdx() {
        XmlLevelLoaderTest.startGdx();
    }

    /**
     * Binds the magic to the cell at x,y and collects its targets as a set, so their order and any
     * duplicates do not matter.
     */
    static Set<GridPoint2> targets(Magic magic, BoardFixture f, int x, int y) {
        magic.bind(f.at(x, y));
        return new HashSet<>(magic.findTargets(f.cells()));
    }

    /**
     * Reads the ints as x,y pairs: cells(0, 2, 1, 2) is the set {(0,2), (1,2)}.
     */
    static Set<GridPoint2> cells(int... xy) {
        Set<GridPoint2> s = new HashSet<>();
        for (int i = 0; i < xy.length; i += 2) s.add(new GridPoint2(xy[i], xy[i + 1]));
        return s;
    }

    @Test
    public void linesStopAfterTheFirstDropBlockerAndStayInTheVisibleWindow() throws Exception {
        BoardFixture f = new BoardFixture("AAAAA", "AAAAA", "AAAOA", "AAAAA", "AAAAA");
        // Gold sits at (3,2): the row from (2,2) takes (0,2), (1,2) and the gold itself but not
        // (4,2) beyond it, and never the bound cell; the column has no blocker, so it takes its
        // four other cells, and the cross adds both for 7.
        assertEquals(cells(0, 2, 1, 2, 3, 2), targets(new HorizontalMagic(), f, 2, 2));
        assertEquals(cells(2, 0, 2, 1, 2, 3, 2, 4), targets(new VerticalMagic(), f, 2, 2));
        assertEquals(7, targets(new CrossMagic(), f, 2, 2).size());
        // an 11-wide level shows columns [minX, visibleWidth) only
        f.state.minX = 1;
        f.state.visibleWidth = 3;
        // With minX 1 and visibleWidth 3 only columns 1 and 2 are visible, so the row from (2,2)
        // yields (1,2) alone.
        assertEquals(cells(1, 2), targets(new HorizontalMagic(), f, 2, 2));
        assertEquals(10, targets(new ClearBombMagic(), f, 2, 2).size());
    }

    @Test
    public void squaresAreClippedToTheBoard() throws Exception {
        BoardFixture f = new BoardFixture(PLAIN);
        // GridMagic takes the 8 neighbours of the centre, but only the 3 that lie on the board at
        // the corner.
        assertEquals(8, targets(new GridMagic(), f, 2, 2).size());
        assertEquals(cells(0, 1, 1, 1, 1, 0), targets(new GridMagic(), f, 0, 0));
        // BigGridMagic reaches two cells out and counts the bound cell: a 3x3 block of 9 at the
        // corner, and all 25 cells from the centre.
        assertEquals(9, targets(new BigGridMagic(), f, 0, 0).size());
        assertEquals(25, targets(new BigGridMagic(), f, 2, 2).size());
    }

    @Test
    public void bigCombosClearThreeWideBands() throws Exception {
        BoardFixture f = new BoardFixture(PLAIN);
        Set<GridPoint2> cross = targets(new BigCrossMagic(), f, 2, 2);
        // rows 1..3 and columns 1..3, without the cell itself
        assertEquals(20, cross.size());
        assertFalse(cross.contains(new GridPoint2(2, 2)) || cross.contains(new GridPoint2(0, 0)));
        assertEquals(12, targets(new BigHorizontalMagic(), f, 2, 2).size());
        assertEquals(12, targets(new BigVerticalMagic(), f, 2, 2).size());
        assertEquals(25, targets(new ClearBombMagic(), f, 2, 2).size());
    }

    @Test
    public void colourMagicsPickByElement() throws Exception {
        BoardFixture f = new BoardFixture("ABA", "BAB", "ABA");
        SameColorMagic same = new SameColorMagic();
        same.setTargetElement(ElementType.eleB);
        // With B as the target element, the four B cells around the centre are chosen.
        assertEquals(cells(1, 0, 0, 1, 2, 1, 1, 2), targets(same, f, 1, 1));
        // clear takes every cell except those holding a same-colour magic
        f.at(0, 0).setMagic(new SameColorMagic());
        Set<GridPoint2> all = targets(new ClearMagic(), f, 1, 1);
        assertEquals(8, all.size());
        assertFalse(all.contains(new GridPoint2(0, 0)));
    }
}
