/*
 * A quit-or-resume confirmation for a level, built from an XML layout and bound into a views
 * holder. Both buttons play the panel-out sound, run the "CommonClick" action on the button that
 * was pressed, and close the dialog. Each then passes its own callback to close: continueCallback
 * for resume and quitCallback for quit.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class QuitLevelDialog extends DialogBase {
    private Runnable quitCallback;
    private Runnable continueCallback;

    PopupViews.QuitResumePopup views = new PopupViews.QuitResumePopup();

	@Override
	protected void setupContent() {
		UiLayoutCopier.copyLayout(this, "ui/dialog/quit_level_dialog.xml");
	}
	
    @Override
    public void setupListeners() {
		views.bindViews(this);
    }
	
	/**
	 * PauseDialog passes its quit callback here.
	 */
	public void setQuitCallback(Runnable quitCallback) {
        this.quitCallback = quitCallback;
    }
	
	@Override
	protected void onAfterShow() {
        views.resume.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sound and the button action start before close, so they play while the
                // dialog is leaving.
                AudioManager.playSound("sound.panel.out");
                ActorUtils.addActionByName(views.resume,"CommonClick");
                close(continueCallback);
                super.clicked(event, x, y);
            }
        });
        views.quit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.out");
                ActorUtils.addActionByName(views.quit,"CommonClick");
                // When opened from PauseDialog, this is the pause dialog's quit callback, so
                // confirming here runs it after the close.
                close(quitCallback);
                super.clicked(event, x, y);
            }
        });
	}
}
