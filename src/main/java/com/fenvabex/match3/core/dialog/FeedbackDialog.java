/*
 * Feedback popup. Tapping the text area opens the platform text-input prompt, prefilled with the
 * current text, and copies the entered text into textLabel. Submit sends non-blank text as a
 * Review to the Bmob review service and closes the dialog in either case. A toast confirms only a
 * successful save, and a failed save shows nothing.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.Review;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class FeedbackDialog extends DialogBase{

    PopupViews.TextInputPopup ui = new PopupViews.TextInputPopup();

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/feedback_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
    }

    private void findCloseButton(){
        // input is posted to the render thread because textLabel is a scene2d actor; canceled
        // leaves the existing text as it is.
        Input.TextInputListener listener = new Input.TextInputListener(){

            @Override
            public void input(final String s) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ui.textLabel.setText(s);
                    }
                });
            }

            @Override
            public void canceled() {

            }
        };

        String title = GoodLogic.localization.getString("strings/title_feedback");
        String text = ui.textLabel.getText().toString();
        // The current label text is passed as the prompt's initial text so that repeated edits
        // continue from it; the hint is empty.
        Gdx.input.getTextInput(listener, title, text, "");
    }

    /**
     * 提交评论
     */
    private void submitReview(String feedback) {
        PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
        Review r = new Review();
        // Feedback from a player who is not logged in has no user id. The locale stored is the
        // language code only, for example "en".
        if(profile.isLoggedIn()){
            r.setUserId(profile.getUser().getObjectId());
        }
        r.setLocale(GoodLogic.localization.getLocale().getLanguage());
        r.setContent(feedback);
        Bmob.reviewService.saveReview(r, new BmobCallback(){

            @Override
            public void callback(CallbackData cd) {
                if(cd.result){
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String msg = GoodLogic.localization.getString("strings/msg_oper_succeed");
                            new Toast().setText(msg).show(getStage());
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onAfterShow() {
        ui.submit.addListener(new ClickListener(){
                                  @Override
                                  public void clicked(InputEvent event, float x, float y) {
                                      AudioManager.playSound("sound.button.click");
                                      // Whitespace-only text is not sent, but the dialog still
                                      // closes.
                                      if(ui.textLabel.getText().toString().trim().length()>0){
                                          // 提交评论
                                          submitReview(ui.textLabel.getText().toString());
                                      }
                                      close(null);
                                      super.clicked(event, x, y);
                                  }
                              }
        );
        ui.textGroup.addListener(new ClickListener(){
                                     @Override
                                     public void clicked(InputEvent event, float x, float y) {
                                         findCloseButton();
                                         super.clicked(event, x, y);
                                     }
                                 }
        );
    }
}
