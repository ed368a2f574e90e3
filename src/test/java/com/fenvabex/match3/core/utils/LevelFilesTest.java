/*
 * Reads every level from 1 to GameConfig.designSize through LevelDataReaderAgent and checks that
 * each can be played. Each level must have a move limit, rising star thresholds, a START cell on
 * every top-row column, and targets that are shown and, for collection levels, dropped. It must
 * also pass the checks for its goal type and contain no line of three already in place. A second
 * test checks that each help layout listed in R.uiFile.help is at HelpDialog's path and has a
 * close child. Setup wraps Gdx.files so that internal paths resolve under src/main/assets,
 * relative to the working directory.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.GameConfig;
import com.fenvabex.R;
import com.fenvabex.common.uiediter.UIXmlParser;
import com.fenvabex.common.uiediter.entry.EntryBase;
import com.fenvabex.match3.core.ImageFactory;
import com.fenvabex.match3.core.dialog.HelpDialog;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.enums.PassConditionType;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The shipped level files (src/main/assets/map) and help layouts, read the way the game reads them. */
public class LevelFilesTest {

    @BeforeClass
    public static void startGdx() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
        // internal files are the app's assets: map them to src/main/assets
        final Files files = Gdx.files;
        // Every method except internal is forwarded unchanged to the original Files;
        // internal(path) becomes local("src/main/assets/" + path).
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("internal")) return files.local("src/main/assets/" + a[0]);
                        return m.invoke(files, a);
                    }
                });
    }

    @Test
    public void everyLevelOfTheMapReadsIntoAPlayableLevel() {
        // Collects each level's condition type; the final assertion needs every PassConditionType
        // to appear in some level, so a new enum value needs a level that uses it.
        Set<PassConditionType> types = EnumSet.noneOf(PassConditionType.class);
        for (int n = 1; n <= GameConfig.designSize; n++) {
            LevelDataDefinition def = LevelDataReaderAgent.getLevelData(n);
            String at = "level " + n;
            assertEquals(at, n, def.getLevel());
            assertTrue(at, def.getPassCondition().getMoveLimit() > 0);
            int[] stars = def.getStarScores();
            // Thresholds must be positive and strictly rising: 100, 200, 300 passes, while 100,
            // 100, 300 fails.
            assertTrue(at, 0 < stars[0] && stars[0] < stars[1] && stars[1] < stars[2]);
            // every column refills from a START cell on its top row
            for (int x = 0; x < def.getSizeX(); x++)
                assertEquals(at, "START", def.getLayerValue(x, def.getSizeY() - 1, "points"));
            PassConditionType type = def.getPassCondition().getPassConditionType();
            types.add(type);
            assertTrue(at, def.getPassCondition().getTargets().size() > 0);
            for (PassTarget t : def.getPassCondition().getTargets()) {
                assertTrue(at, t.targetCount > 0);
                // the target panel shows each target by its image
                assertNotNull(at + " shows " + t.type, ImageFactory.imageNames.get(t.type));
                // A null weight means the element has no drop chance, which fails the level only
                // when the condition is collectElements.
                Integer weight = def.getElementChance().get(t.type);
                if (type == PassConditionType.collectElements)
                    assertTrue(at + " drops " + t.type, weight != null && weight > 0);
            }
            if (type == PassConditionType.takeHome) assertRoadLeadsHome(def, at);
            if (type == PassConditionType.bringDown) {
                assertTrue(at, def.getGoalStarts().size() > 0 && def.getStartGoalCount() > 0);
                // The END of a bringDown level must be at the bottom-left cell (0, 0).
                assertEquals(at, "END", def.getLayerValue(0, 0, "points"));
            }
            if (type == PassConditionType.findMaps) assertMapsUnderIce(def, at);
            assertNoFixedLine(def, at);
        }
        assertEquals(EnumSet.allOf(PassConditionType.class), types);
    }

    /** The chick walks the roads layer from its cell; the walk must end at its home. */
    private static void assertRoadLeadsHome(LevelDataDefinition def, String at) {
        // In the elements layer, code T marks the walker's start and code U its home.
        GridPoint2 p = find(def, "T"), home = find(def, "U");
        assertNotNull(at, p);
        // If there is no home, p never equals null, so the loop ends only through the road
        // assertion.
        for (int steps = 0; !p.equals(home); steps++) {
            String road = def.getLayerValue(p.x, p.y, "roads");
            // The 100-step cap turns a road that loops back on itself into a failure instead of an
            // endless loop.
            assertTrue(at + " road ends at " + p, road != null && steps < 100);
            // A road value other than the four directions leaves p where it is, so the walk
            // repeats until the step cap fails it.
            if ("UP".equals(road)) p.y++; else if ("DOWN".equals(road)) p.y--;
            else if ("LEFT".equals(road)) p.x--; else if ("RIGHT".equals(road)) p.x++;
        }
    }

    /**
     * On findMaps levels, any cell with a numbers value must also have both a maps value and a
     * tiles value.
     */
    private static void assertMapsUnderIce(LevelDataDefinition def, String at) {
        for (GridPoint2 p : def.getDataMap().keySet())
            if (def.getLayerValue(p.x, p.y, "numbers") != null) {
                assertNotNull(at, def.getLayerValue(p.x, p.y, "maps"));
                assertNotNull(at, def.getLayerValue(p.x, p.y, "tiles"));
            }
    }

    /** ElementLayer.fillBoard refills until no line is left, so fixed cells must not form one. */
    private static void assertNoFixedLine(LevelDataDefinition def, String at) {
        for (int y = 0; y < def.getSizeY(); y++)
            for (int x = 0; x < def.getSizeX(); x++) {
                String c = colour(def, x, y);
                if (c == null) continue;
                // Checking the two cells to the right and the two above each cell covers every
                // horizontal and vertical triple, so any line of three equal colours fails the
                // level.
                assertTrue(at, !c.equals(colour(def, x + 1, y)) || !c.equals(colour(def, x + 2, y)));
                assertTrue(at, !c.equals(colour(def, x, y + 1)) || !c.equals(colour(def, x, y + 2)));
            }
    }

    private static String colour(LevelDataDefinition def, int x, int y) {
        String e = def.getLayerValue(x, y, "elements");
        // Only codes A to F, with or without a trailing 2, count as colours, and the 2 is dropped
        // so "B" and "B2" match; any other code, or none, gives null and is never part of a line.
        return e != null && e.matches("[A-F]2?") ? e.substring(0, 1) : null;
    }

    private static GridPoint2 find(LevelDataDefinition def, String code) {
        for (GridPoint2 p : def.getDataMap().keySet())
            if (code.equals(def.getLayerValue(p.x, p.y, "elements"))) return new GridPoint2(p);
        return null;
    }

    @Test
    public void everyHelpLayoutTheGameListsIsShippedWithAClose() throws Exception {
        // Each public field is expected to be named help_ followed by a level number; any other
        // name makes parseInt throw and fails the test.
        Field[] fields = R.uiFile.help.class.getFields();
        assertTrue(fields.length > 0);
        for (Field f : fields) {
            int level = Integer.parseInt(f.getName().substring("help_".length()));
            // LevelStage shows the page when this path exists
            assertEquals(f.get(null), HelpDialog.helpPath(level));
            boolean close = false;
            for (EntryBase e : UIXmlParser.parseFile(HelpDialog.helpPath(level)).getChildren())
                close |= "close".equals(e.getTag());
            assertTrue(f.getName(), close);
        }
    }
}
