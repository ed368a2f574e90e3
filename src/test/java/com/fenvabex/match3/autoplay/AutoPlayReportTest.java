/*
 * Writes three automatic-play results into a results store, then captures the console output of
 * printLevelReport and checks how levels are grouped. The results go through desktop preferences,
 * so the headless start must come first and the preferences file is deleted afterwards. System.out
 * and LogUtil.printToConsole are swapped only around the report and restored in finally.
 */
package com.fenvabex.match3.autoplay;

import com.badlogic.gdx.Gdx;
import com.fenvabex.match3.autoplay.stats.AutoPlayLevels;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;
import com.fenvabex.utils.LogUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The automatic player's records, read back from the desktop preferences folder by its report. */
public class AutoPlayReportTest {

    @Test
    public void theReportSortsRecordedLevelsIntoPassedAndFailedAndListsTheRest() {
        XmlLevelLoaderTest.startGdx();
        // The prefix plus a test suffix gives these records a preferences file of their own.
        String name = AutoPlayConfig.fullMovesPrefsName + "reportTest";
        AutoPlayResultStore store = new AutoPlayResultStore(name);
        AutoPlayResult won = new AutoPlayResult("3|12|5000|a|b|20|true|success");
        AutoPlayResult lost = new AutoPlayResult("3|100|900|a|b|30|false|maxMoves");
        // Gives the second level-3 record a start time one higher than the first's.
        lost.startTime++;
        AutoPlayResult stuck = new AutoPlayResult("5|40|700|a|b|9|false|refresh");
        for (AutoPlayResult r : new AutoPlayResult[] {won, lost, stuck}) store.save2(r);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            LogUtil.printToConsole = true;
            System.setOut(new PrintStream(log));
            AutoPlayLevels.printLevelReport();
            // Level 3 has records and counts as tested; level 4 has none.
            assertFalse(AutoPlayLevels.getUntestedLevels().contains(3));
            assertTrue(AutoPlayLevels.getUntestedLevels().contains(4));
        } finally {
            System.setOut(out);
            LogUtil.printToConsole = false;
            Gdx.files.external(".prefs/" + name).delete();
        }
        String report = log.toString();
        // a level passed once counts as passed
        assertTrue(report, report.contains("Success Levels (1) ------------\nLogUtil: [3]"));
        assertTrue(report, report.contains("Failure Levels (1) ------------\nLogUtil: [5]"));
    }
}
