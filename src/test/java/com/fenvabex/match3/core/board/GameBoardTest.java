/*
 * Checks that the result judge, once the goal tracker reports a final score, awards stars, raises
 * the pass level and lives, and stores the level record. The profile is saved first, so each
 * change can be read back from PlayerDataStore.
 */
package com.fenvabex.match3.core.board;

import com.fenvabex.match3.core.BoardFixture;
import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.core.utils.XmlLevelLoaderTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameBoardTest {

    @Test
    public void completingALevelKeepsTheProgress() throws Exception {
        XmlLevelLoaderTest.startGdx();
        PlayerDataStore store = PlayerDataStore.getInstance();
        PlayerProfile profile = store.loadGameState();
        profile.getUser().setPassLevel(6);
        profile.setLives(2);
        store.saveGameState(profile);

        // level 7 with stars at 100/200/300, finished with 250 points
        BoardFixture f = new BoardFixture("AB", "BA");
        // The judge must exist before the tracker's change is sent to it.
        f.board.createResultJudge();
        LevelProgress progress = f.state.goalTracker;
        progress.setScore(250);
        f.board.resultJudge.onEntityChanged(progress);

        // 250 lies between 200 and 300, so two stars; pass level 6 becomes 7, and lives go from 2
        // to 3.
        assertEquals(2, progress.getStars());
        assertEquals(7, store.loadGameState().getUser().getPassLevel().intValue());
        assertEquals(3, store.loadGameState().getLives());
        assertEquals(2, store.loadLevelRecord(7).getStarNum().intValue());
    }
}
