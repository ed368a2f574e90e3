package com.fenvabex.match3.screen;

import com.badlogic.gdx.math.Vector2;
import com.fenvabex.StartedGame;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.autoplay.AutoPlayConfig;
import com.fenvabex.match3.autoplay.AutoPlayResult;
import com.fenvabex.match3.autoplay.AutoPlayResultStore;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.element.view.HomeView;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Levels played from the level map as a player plays them: taps on the map, the dialogs and the board. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
    StartedGame g;
    LevelStage ls;
    BoardState m;
    PlayerDataStore store;
    SwapPair last;

    /** The started game on the level map with this progress (stories and guides already seen). */
    void map(int passLevel) throws Exception {
        g = StartedGame.atMenu();
        store = PlayerDataStore.getInstance();
        store.setStorySeq(3);
        store.setGuideSeq(99);
        store.setLives(5); // a rerun starts as the first run did
        PlayerProfile p = store.loadGameState();
        p.getUser().setPassLevel(passLevel);
        store.saveGameState(p);
        com.fenvabex.utils.DailyCheckIn.getInstance().checkIn(); // checked in today already
        g.show(g.game.levelScreen);
        g.host.frames(1);
    }

    /** Taps the level's button and play, then closes the level's help once the board is shown. */
    void play(int level) {
        play(level, "play");
    }

    void play(int level, String button) {
        assertTrue(g.host.tap("level" + level));
        g.waitFor(button);
        g.host.tap(button);
        g.waitForScreen(GameScreen.class);
        ls = g.game.gameScreen.boardController;
        m = ls.levelContext;
        if (com.badlogic.gdx.Gdx.files.internal(com.fenvabex.match3.core.dialog.HelpDialog.helpPath(level)).exists()) {
            assertTrue(g.host.waitFor(30, () -> g.host.find("close") != null));
            g.host.frames(0.5f);
            g.host.tap("close");
        }
        assertTrue(g.host.waitFor(5, () -> g.host.find("close") == null) && idle(10));
    }

    boolean idle(float seconds) {
        return g.host.waitFor(seconds, () -> m.inputEnabled && !m.isPaused && !m.isGameOver && !m.isDropping);
    }

    String state() {
        String pair = last == null ? "" : " pair " + last.first.getGridX() + "," + last.first.getGridY() + "/" + last.second.getGridX() + "," + last.second.getGridY()
                + " stage=" + (last.first.getStage() != null) + (last.second.getStage() != null) + " actions=" + last.first.getActions() + last.second.getActions()
                + " parent=" + (last.first.getParent() == ls.goalPanel.elementLayer) + (last.second.getParent() == ls.goalPanel.elementLayer) + " layerChildren=" + ls.goalPanel.elementLayer.getChildren().size + " delta=" + com.badlogic.gdx.Gdx.graphics.getDeltaTime() + " x=" + last.first.getX() + "," + last.second.getX() + " userObj=" + last.first.getUserObject() + "/" + last.second.getUserObject()
                + " cells=" + (m.getCell(last.first.getGridX(), last.first.getGridY()) == last.first) + (m.getCell(last.second.getGridX(), last.second.getGridY()) == last.second);
        return pair + " anim=" + m.inputEnabled + " paused=" + m.isPaused + " over=" + m.isGameOver + " drop=" + m.isDropping + " removed=" + m.removedCells.size() + " pending=" + m.pendingCells.size() + " moves=" + m.goalTracker.getLastScore() + "\n" + g.host.describe();
    }

    void tapCell(Element e) {
        Vector2 v = ls.stage.stageToScreenCoordinates(ls.goalPanel.toStageCenter(e.getGridX(), e.getGridY()));
        g.host.tap((int) v.x, (int) v.y);
    }

    /** Swaps the pair the hint would show, by tapping one cell and then the other. */
    SwapPair swapHinted() {
        SwapPair p = ls.goalPanel.finder.findBestMove(m.cells, m.minX, m.visibleWidth, m.minY, m.visibleHeight);
        last = p;
        tapCell(p.first);
        tapCell(p.second);
        return p;
    }

    String label(String name) {
        return ((com.badlogic.gdx.scenes.scene2d.ui.Label) g.host.find(name)).getText().toString();
    }

    @Test
    public void aLevelPickedOnTheMapIsPlayedToAWinThatOpensTheNextLevel() throws Exception {
        map(0);
        try {
            g.host.tap("level2"); // locked
            g.host.frames(0.5f);
            assertNull(g.host.find("play"));
            play(1);
            assertNotNull(g.host.find("boosterLocked")); // boosters open at levels 4 and 9
            assertEquals(4, store.getLives());
            assertEquals("20", label("moveLabel"));

            // a skeleton piece is drawn where its tile stands, from its first frame on
            Element tile = m.getCell(m.width / 2, m.height / 2);
            HomeView home = new HomeView(tile);
            ls.stage.getBatch().begin();
            home.render(ls.stage.getBatch(), 1);
            ls.stage.getBatch().end();
            assertEquals(tile.getX() + tile.getWidth() / 2, home.skeleton.getRootBone().getWorldX(), 0.01f);

            // a swap by tap that matches counts one move, scores and collects toward the target
            swapHinted();
            assertTrue(state(), idle(90));
            assertEquals("19", label("moveLabel"));
            assertEquals(19, m.goalTracker.getLastScore());
            assertTrue(m.goalTracker.getScore() > 0);

            // while idle the hint bumps a pair, 4 s after the last move at the earliest
            long tip = m.lastTipTime;
            assertTrue(g.host.waitFor(7, () -> m.lastTipTime > tip));
            assertTrue(m.lastTipTime >= m.lastMoveTime + 4000);

            // two alike tiles swapped make no new match: they go back and no move is counted
            Element a = null, b = null;
            for (int x = 0; x + 1 < m.width && a == null; x++) {
                for (int y = 0; y < m.height && a == null; y++) {
                    if (m.getCell(x, y).getElementType() == m.getCell(x + 1, y).getElementType()) {
                        a = m.getCell(x, y);
                        b = m.getCell(x + 1, y);
                    }
                }
            }
            int ax = a.getGridX();
            tapCell(a);
            tapCell(b);
            g.host.frames(1);
            assertTrue(idle(5));
            assertEquals(ax, a.getGridX());
            assertSame(a, m.getCell(ax, a.getGridY()));
            assertEquals(19, m.goalTracker.getLastScore());

            // a drag from one tile onto its neighbour swaps them
            SwapPair p = ls.goalPanel.finder.findBestMove(m.cells, m.minX, m.visibleWidth, m.minY, m.visibleHeight);
            Vector2 from = ls.stage.stageToScreenCoordinates(ls.goalPanel.toStageCenter(p.first.getGridX(), p.first.getGridY()));
            Vector2 to = ls.stage.stageToScreenCoordinates(ls.goalPanel.toStageCenter(p.second.getGridX(), p.second.getGridY()));
            com.badlogic.gdx.InputProcessor input = com.badlogic.gdx.Gdx.input.getInputProcessor();
            input.touchDown((int) from.x, (int) from.y, 0, 0);
            g.host.frame();
            input.touchDragged((int) to.x, (int) to.y, 0);
            g.host.frames(0.1f);
            input.touchUp((int) to.x, (int) to.y, 0, 0);
            g.host.frames(0.5f);
            last = p;
            assertTrue(state(), idle(90));
            assertEquals(18, m.goalTracker.getLastScore());

            for (int i = 0; i < 18 && idle(90); i++) {
                swapHinted();
            }
            // the target is met: the moves left become specials, then the success dialog
            assertTrue(m.isGameOver);
            assertTrue(g.host.waitFor(90, () -> g.host.find("next") != null));
            assertEquals(0, m.goalTracker.getLastScore());
            assertEquals(1, store.loadGameState().getUser().getPassLevel().intValue());
            assertEquals(5, store.getLives());
            assertTrue(store.loadLevelRecord(1).getStarNum() >= 1);
            g.host.frames(1.5f);
            g.host.tap("next");
            g.waitFor("boxGroup1");
            g.host.frames(1);
            // the first box is free and holds diamonds
            int diamonds = store.getDiamond();
            g.host.tap("boxGroup1");
            assertTrue(g.host.waitFor(8, () -> store.getDiamond() > diamonds));
            g.host.tap("next");
            g.waitForScreen(LevelScreen.class);
            g.host.frames(1);
            g.host.tap("level2");
            g.waitFor("play");
        } finally {
            g.stop();
        }
    }

    /** With one move left, a move that misses the targets opens the out-of-moves offer. */
    void runOutOfMoves() {
        assertTrue(g.host.waitFor(5, () -> g.host.find("buyBtn") == null) && idle(10));
        ls.topPanel.reduceMoves(m.goalTracker.getLastScore() - 1);
        // a tap that lands while the hint bumps the pair may only select it: swap until the move counts
        for (int i = 0; i < 3 && m.goalTracker.getLastScore() > 0 && idle(90); i++) {
            swapHinted();
            g.host.waitFor(10, () -> m.goalTracker.getLastScore() == 0);
        }
        g.host.waitFor(90, () -> g.host.find("buyBtn") != null); // the last move's cascade may run long
        g.waitFor("buyBtn");
        g.host.frames(1);
    }

    @Test
    public void outOfMovesTheLevelTakesBoughtOrWatchedMovesThenFailsAndIsRetried() throws Exception {
        map(1);
        try {
            // no lives: play opens the heart shop
            store.setLives(0);
            g.host.tap("level2");
            g.waitFor("play");
            g.host.tap("play");
            g.waitFor("incr");
            g.host.tap("close");
            g.host.frames(1);
            g.host.tap("close");
            g.host.frames(1);
            // a watched ad starts the level with 4 more moves
            store.setLives(5);
            store.setDiamond(60);
            play(2, "watchAdGroup");
            assertEquals(4, store.getLives());
            int limit = m.levelDefinition.getPassCondition().getMoveLimit();
            assertEquals(limit + 4, m.goalTracker.getLastScore());

            runOutOfMoves();
            g.host.tap("buyBtn"); // 50 diamonds for 5 moves
            assertTrue(g.host.waitFor(8, () -> m.goalTracker.getLastScore() == 5 && idle(0)));
            assertEquals(10, store.getDiamond());

            runOutOfMoves();
            g.host.tap("watchAdBtn"); // an ad for 3 moves
            assertTrue(g.host.waitFor(8, () -> m.goalTracker.getLastScore() == 3 && idle(0)));
            assertEquals(1, m.goalTracker.getCountdown());

            runOutOfMoves();
            g.host.tap("close");
            g.waitFor("retry");
            g.host.frames(1);
            g.host.tap("pass"); // billing answers unpaid: the level stays failed
            g.host.frames(1);
            assertNotNull(g.host.find("retry"));
            assertEquals(1, store.loadGameState().getUser().getPassLevel().intValue());
            g.host.tap("retry");
            g.waitFor("play");
            g.host.tap("play");
            assertTrue(g.host.waitFor(30, () -> g.game.gameScreen.boardController != ls));
            assertEquals(2, g.game.gameScreen.boardController.levelContext.levelNumber);
        } finally {
            g.stop();
        }
    }

    @Test
    public void pauseTogglesTheAudioResumesAndQuitsThroughTheConfirmationToTheMap() throws Exception {
        map(0);
        try {
            play(1);
            g.host.tap("setting");
            g.waitFor("musicOn");
            g.host.frames(1);
            g.host.tap("musicOn");
            g.host.tap("soundOn");
            assertFalse(AudioManager.musicEnabled || AudioManager.soundEnabled);
            g.host.tap("musicOff");
            g.host.tap("soundOff");
            assertTrue(AudioManager.musicEnabled && AudioManager.soundEnabled);
            g.host.tap("resume");
            assertTrue(g.host.waitFor(5, () -> g.host.find("quit") == null) && idle(5));

            g.host.tap("setting");
            g.waitFor("quit");
            g.host.frames(1);
            g.host.tap("quit");
            g.host.frames(1);
            g.host.tap("resume"); // the confirmation's resume goes back to the board
            assertTrue(g.host.waitFor(5, () -> g.host.find("quit") == null));
            g.host.tap("setting");
            g.waitFor("quit");
            g.host.frames(1);
            g.host.tap("quit");
            g.host.frames(1);
            g.host.tap("quit");
            g.waitForScreen(LevelScreen.class);
        } finally {
            g.stop();
        }
    }

    @Test
    public void boostersOpenAtTheirLevelAndClearTheTappedCells() throws Exception {
        map(8); // removeOne opens at level 4, bomb at 9
        try {
            store.setBoosterCount(BoosterType.bomb, 1);
            store.setBoosterCount(BoosterType.removeOne, 0);
            play(8); // the map shows the levels around the next one
            assertNull(g.host.find("boosterLocked"));
            int score = m.goalTracker.getScore();
            g.host.tap("bomb");
            assertEquals(BoosterType.bomb, ls.rightPanel.getSelectedButton().getType());
            tapCell(m.getCell(m.width / 2, m.height / 2));
            assertTrue(g.host.waitFor(5, () -> ls.rightPanel.getSelectedButton() == null));
            assertTrue(idle(90));
            assertEquals(0, store.getBoosterCount(BoosterType.bomb));
            assertTrue(m.goalTracker.getScore() > score);
            assertEquals(m.levelDefinition.getPassCondition().getMoveLimit(), m.goalTracker.getLastScore());
            // none left: a tap offers to buy one
            g.host.tap("removeOne");
            g.waitFor("buy");
        } finally {
            g.stop();
        }
    }

    @Test
    public void theAutomaticPlayerPlaysALevelToItsResultAndRecordsIt() throws Exception {
        map(0);
        AutoPlayConfig.autoPlayEnabled = true;
        AutoPlayConfig.levelIds = java.util.Arrays.asList(1);
        AutoPlayConfig.resultStore = new AutoPlayResultStore(AutoPlayConfig.fullMovesPrefsName + "play");
        try {
            assertTrue(g.host.tap("level1"));
            g.waitFor("play");
            g.host.tap("play");
            g.waitForScreen(GameScreen.class);
            assertTrue(g.host.waitFor(120, () -> AutoPlayConfig.resultStore.loadAll().size() > 0));
            AutoPlayResult result = AutoPlayConfig.resultStore.loadAll().get(0);
            assertEquals(1, result.level);
            assertTrue(result.reason, result.success);
            assertTrue(result.moves > 0 && result.score > 0);
            g.waitForScreen(LevelScreen.class);
        } finally {
            AutoPlayConfig.autoPlayEnabled = false;
            g.stop();
        }
    }
}
