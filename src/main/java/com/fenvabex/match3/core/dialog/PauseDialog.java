/*
 * A pause menu for a running level: its layout is copied from an XML file, its buttons are bound
 * into the views holder, and each music and sound on/off pair starts out matching the AudioManager
 * flags. Click handlers are attached in onAfterShow and use actors bound in setupListeners, so
 * binding has to happen first. The audio toggles write the global AudioManager flags directly and
 * swap which button of the pair is visible. Resume closes with the resume callback. Quit either
 * returns straight to the level screen for a daily challenge or hands the quit callback on to a
 * QuitLevelDialog confirmation.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.screen.LevelScreen;

public class PauseDialog extends DialogBase {
    private Runnable quitCallback;
    private Runnable resumeCallback;
    /**
     * Holds the actor references from the layout; they are null until bindViews runs, and every
     * handler below reads them.
     */
    PopupViews.SoundSettingsPopup views = new PopupViews.SoundSettingsPopup();

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/pause_dialog.xml");
	}
	
    @Override
    public void setupListeners() {
		views.bindViews(this);
		// Without this, both buttons of each pair could show whatever visibility the layout file
		// gave them, rather than the current audio state.
		updateAudioButtons();
    }

	/**
	 * Keeps exactly one button of each pair visible: the "on" button when the flag is true, the
	 * "off" button when it is false. The click handlers below then flip the pair themselves.
	 */
	private void updateAudioButtons() {
		if(AudioManager.musicEnabled){
            views.musicOn.setVisible(true);
            views.musicOff.setVisible(false);
        }else{
            views.musicOn.setVisible(false);
            views.musicOff.setVisible(true);
        }
		if(AudioManager.soundEnabled){
			views.soundOn.setVisible(true);
			views.soundOff.setVisible(false);
		}else{
			views.soundOn.setVisible(false);
			views.soundOff.setVisible(true);
		}
	}

	public void setQuitCallback(Runnable quitCallback) {
        this.quitCallback = quitCallback;
    }

    public void setResumeCallback(Runnable resumeCallback) {
        this.resumeCallback = resumeCallback;
    }
	
	@Override
	protected void onAfterShow() {
        views.musicOn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click sound is requested before audio is turned off, so pressing the mute
                // button itself can still be heard.
                AudioManager.playSound("sound.button.click");
                AudioManager.musicEnabled = false;
                views.musicOn.setVisible(false);
                views.musicOff.setVisible(true);
                // Pausing first stops the track that is playing; disableMusic then updates
                // AudioManager's own state, alongside the musicEnabled flag set above.
                AudioManager.pauseMusic();
    			AudioManager.disableMusic();
                super.clicked(event, x, y);
            }
        });
        views.musicOff.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                AudioManager.musicEnabled = true;
                views.musicOn.setVisible(true);
                views.musicOff.setVisible(false);
                // Turning music back on restarts the level background track by key rather than
                // resuming a paused one.
                AudioManager.playMusic("music.level.bg");
                AudioManager.enableMusic();
                super.clicked(event, x, y);
            }
        });
        views.soundOn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
    			AudioManager.soundEnabled = false;
    			views.soundOn.setVisible(false);
    			views.soundOff.setVisible(true);
    			AudioManager.disableSound();
                super.clicked(event, x, y);
            }
        });
        views.soundOff.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
    			AudioManager.soundEnabled = true;
    			views.soundOn.setVisible(true);
    			views.soundOff.setVisible(false);
    			AudioManager.enableSound();
                super.clicked(event, x, y);
            }
        });
        views.resume.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(views.resume,"CommonClick");
                // Only the resume path goes through close with resumeCallback; both quit paths end
                // without running it.
                close(resumeCallback);
                super.clicked(event, x, y);
            }
        });
        views.quit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(views.quit,"CommonClick");
                // A daily challenge skips confirmation: music stops, and the level screen is shown
                // with its pending flags set to true and false. The pause dialog is not closed or
                // removed here, and quitCallback is not run.
                if(game.levelDefinition.isDailyChallenge()){
                    AudioManager.stopMusic();
                    Match3Game match3Game = (Match3Game) GlobalHolder.getValue();
                    LevelScreen levelScreen = match3Game.levelScreen;
                    levelScreen.setPendingLevelPanel(true);
                    levelScreen.setPendingLevelFlag(false);
                    match3Game.showScreen(levelScreen);
                }else{
                    // Otherwise quitting needs confirmation. Confirming there runs this dialog's
                    // quitCallback.
                    QuitLevelDialog quitLevelDialog = new QuitLevelDialog();
                    quitLevelDialog.showDialog();
                    // Setting the callback after showDialog works because QuitLevelDialog reads
                    // quitCallback only when its quit button is clicked.
                    quitLevelDialog.setQuitCallback(quitCallback);
                    Stage stage = getStage();
                    // If this dialog is not on a stage, the confirmation is never added to one,
                    // but this dialog is still removed below.
                    if(stage!=null){
                        stage.addActor(quitLevelDialog);
                        UiUtils.centerInStage(quitLevelDialog, stage);
                    }
                    // The actor is taken off directly rather than through close, so resumeCallback
                    // never fires and the confirmation dialog takes its place.
                    remove();
                }
            }
        });
	}

    /**
     * Only its levelDefinition is read, to pick the quit path; it is set once, by the constructor.
     */
    private BoardState game;
    public PauseDialog(BoardState game) {
        this.game = game;
    }
}
