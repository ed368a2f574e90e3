/*
 * An exit confirmation with quit, resume and an optional promo image, built from an XML layout.
 * Quit runs the exit callback without closing the dialog, while resume closes it and runs the
 * cancel callback. When adGame is set at show time, clicking the image opens that game's download
 * URL.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.AdGame;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.ui.popup.DialogBase;

public class QuitGameDialog extends DialogBase {
    private Runnable exitCallback;
    private Runnable cancelCallback;
    private AdGame adGame;

    PopupViews.ImageQuitResumePopup views = new PopupViews.ImageQuitResumePopup();

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/quit_game_dialog.xml");
    }
    @Override
    protected void setupListeners() {
        views.bindViews(this);
    }

    /**
     * Closes with onClose, which comes from DialogBase, not with cancelCallback; unlike resume, it
     * plays the click sound itself.
     */
    public void dismiss() {
        AudioManager.playSound("sound.button.click");
        close(onClose);
    }
    @Override
    protected void onAfterShow() {
        views.quit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With no exit callback, the quit button does nothing, and the dialog stays open
                // in either case.
                if(exitCallback!=null){
                    exitCallback.run();
                }
                super.clicked(event, x, y);
            }
        });
        views.resume.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                close(cancelCallback);
                super.clicked(event, x, y);
            }
        });
        // The image becomes clickable only if adGame is non-null when onAfterShow runs.
        if(adGame!=null){
            views.image.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    try{
                        AudioManager.playSound("sound.button.click");
                        String downloadUrl = adGame.getDownloadUrl();
                        // A null or empty URL is skipped, and any exception from opening it is
                        // swallowed so the click still completes.
                        if(downloadUrl!=null && !"".equals(downloadUrl)){
                            Gdx.net.openURI(downloadUrl);
                        }
                    }catch(Exception e){}
                    super.clicked(event, x, y);
                }
            });
        }
    }
    public void setExitCallback(Runnable exitCallback) {
        this.exitCallback = exitCallback;
    }
    public void setCancelCallback(Runnable cancelCallback) {
        this.cancelCallback = cancelCallback;
    }
}
