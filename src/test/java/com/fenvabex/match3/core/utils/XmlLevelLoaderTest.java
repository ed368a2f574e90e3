/*
 * Builds small level XML strings, writes them in the game's encoded file form and reads them back
 * through XmlLevelLoader to check size, layers, star scores, drop chances and pass targets. Its
 * startGdx is also called by other test classes to get a headless application.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.enums.PassConditionType;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class XmlLevelLoaderTest {

    @BeforeClass
    public static void startGdx() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }

    /** Reads a level file from the given xml, written the way the game stores it (%-encoded). */
    public static LevelDataDefinition load(String xml) throws Exception {
        StringBuilder sb = new StringBuilder();
        // c + 27 is an int, so each character is written as '%' followed by its code plus 27 in
        // decimal; for example 'A' (65) becomes "%92".
        for (char c : xml.toCharArray()) sb.append('%').append(c + 27);
        final File file = File.createTempFile("level_", ".bat");
        file.deleteOnExit();
        Files.write(file.toPath(), sb.toString().getBytes("UTF-8"));
        // plain headless files, whatever another test mapped Gdx.files to
        com.badlogic.gdx.Files files = Gdx.files;
        Gdx.files = new HeadlessFiles();
        try {
            // Overriding getLevelFilePath points the loader at the temp file, and getLevelData(7)
            // gives the level number 7 that the first test checks.
            return new XmlLevelLoader() {
                @Override
                protected String getLevelFilePath() {
                    return file.getAbsolutePath();
                }
            }.getLevelData(7);
        } finally {
            // Restored in finally, so even a failed read leaves the file mapping other tests set
            // up in place.
            Gdx.files = files;
        }
    }

    /**
     * Every level gets the same star scores 100, 200 and 300, drop chances A:40 and B:60, and 20
     * moves; only the size, the target spec and the ';'-separated elements (w per row, top row
     * first) change.
     */
    public static String level(int w, int h, String target, String elements) {
        return "<map width=\"" + w + "\" height=\"" + h + "\">"
                + "<property name=\"scores\" value=\"100,200,300\"/>"
                + "<property name=\"chance\" value=\"A:40, B:60\"/>"
                + "<property name=\"move\" value=\"20\"/>"
                + "<property name=\"target\" value=\"" + target + "\"/>"
                + "<layer name=\"elements\" width=\"" + w + "\" height=\"" + h + "\">" + elements + "</layer>"
                + "</map>";
    }

    @Test
    public void readsSizeLayersAndPassCondition() throws Exception {
        // top row first: "A;B;A" is y = 1, "0;B;C" is y = 0
        LevelDataDefinition def = load(level(3, 2, "B:all,A:5", "A;B;A;0;B;C"));
        assertEquals(7, def.getLevel());
        assertEquals(3, def.getSizeX());
        assertEquals(2, def.getSizeY());
        assertArrayEquals(new int[]{100, 200, 300}, def.getStarScores());
        assertEquals(Integer.valueOf(60), def.getElementChance().get("B"));
        assertEquals("A", def.getLayerValue(0, 1, "elements"));
        assertEquals("C", def.getLayerValue(2, 0, "elements"));
        // an empty cell ("0") is filled with a random element
        assertEquals("@", def.getDataMap().get(new GridPoint2(0, 0)).get("elements"));
        assertEquals(20, def.getPassCondition().getMoveLimit());
        List<PassTarget> targets = def.getPassCondition().getTargets();
        assertEquals(2, targets.size());
        // "all" counts the cells of that element in the level
        assertEquals("B", targets.get(0).type);
        // "B:all" counts the two B cells at x = 1 in both rows, so its target is 2.
        assertEquals(2, targets.get(0).targetCount);
        assertEquals(5, targets.get(1).targetCount);
        // Target ids follow the order of the spec starting at 1, so A, listed second, gets id 2.
        assertEquals(2, targets.get(1).targetId);
    }

    @Test
    public void singleTargetGivesTheConditionType() throws Exception {
        // With a single gold target the condition type is findGolds, and "all" counts 2 from the
        // two O cells.
        LevelDataDefinition def = load(level(2, 1, "gold:all", "O;O"));
        assertEquals(PassConditionType.findGolds, def.getPassCondition().getPassConditionType());
        assertEquals(2, def.getPassCondition().getTargets().get(0).targetCount);
    }
}
