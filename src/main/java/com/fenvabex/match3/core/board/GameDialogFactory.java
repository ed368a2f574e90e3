/*
 * Creates the pause, success and failure dialogs for a LevelStage. Only the pause dialog gets
 * callbacks here. Its quit callback stops the music, points the level screen at the current level
 * number and switches to that screen. Its resume callback resumes the music and calls execute on
 * the board state's game object. showPauseDialog adds that dialog to the stage and then centers
 * it.
 */
package com.fenvabex.match3.core.board;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.dialog.FailureDialog;
import com.fenvabex.match3.core.dialog.LevelSuccessDialog;
import com.fenvabex.match3.core.dialog.PauseDialog;

public class GameDialogFactory {
    LevelStage game;
    BoardState context;

    public GameDialogFactory(LevelStage game) {
        this.game = game;
        context = game.levelContext;
    }

    public void showPauseDialog() {
        PauseDialog dialog = createPauseDialog();
        game.stage.addActor(dialog);
        UiUtils.centerInStage(dialog, game.stage);
    }

    public PauseDialog createPauseDialog() {
        final PauseDialog dialog = new PauseDialog(context);
        dialog.showDialog();
        // The quit callback stops the music and reopens the level screen on the current level
        // number.
        dialog.setQuitCallback(new Runnable() {
            @Override
            public void run() {
                AudioManager.stopMusic();
                // The global holder must contain the Match3Game instance; any other value makes
                // this cast throw.
                Match3Game game1 = (Match3Game) GlobalHolder.getValue();
                game1.levelScreen.setTargetLevel(game.levelContext.levelNumber);
                game1.showScreen(game1.levelScreen);
            }
        });
        // The resume callback resumes the music and goes back to the board's game.
        dialog.setResumeCallback(new Runnable() {
            @Override
            public void run() {
                AudioManager.resumeMusic();
                game.levelContext.game.execute();
            }
        });
        return dialog;
    }

    /**
     * Success and failure dialogs are only constructed here; putting them on a stage is up to the
     * caller.
     */
    public LevelSuccessDialog createSuccessDialog() {

        return new LevelSuccessDialog(game);

    }

    public FailureDialog createFailureDialog() {
        return new FailureDialog(game);
    }


}
