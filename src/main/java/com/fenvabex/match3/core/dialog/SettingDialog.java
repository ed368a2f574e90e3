/*
 * Runs the settings popup. Its content comes from a layout file, its views are bound into a view
 * holder, and its toggles start out matching the saved profile and the AudioManager flags. Once
 * the popup is shown, click listeners drive each toggle pair: they flip the static flag, swap
 * which button is visible and tell AudioManager. The connect and menu buttons close the dialog and
 * switch to the menu screen from the close callback. The profile, language, privacy and redeem
 * buttons open another dialog on the same stage.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.utils.PlayerDataStore;

public class SettingDialog extends DialogBase {
    /**
     * Profile loaded in findCloseButton; the connect handler reads it again after the dialog
     * closes to choose between logout and login.
     */
    PlayerProfile account;
    /**
     * View holder whose fields are filled only by bindViews in setupListeners.
     */
    PopupViews.SettingsPopup ui = new PopupViews.SettingsPopup();

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/setting_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        // Views must be bound before anything below reads ui fields, and the layout must already
        // be copied by setupContent.
        ui.bindViews(this);

        // Looked up by the actor name "close" in the copied layout.
        closeButton = findActor("close");

        String v = GoodLogic.platformService.getVersion();
        // The platform's version string is passed as the argument of the localized version label.
        ui.version.setText(GoodLogic.localization.getString("strings/label_version", v));

        // Sets the account and audio toggles to the current state; the click listeners keep them
        // in step afterwards.
        findCloseButton();
    }

    private void findCloseButton() {
        // Read from PlayerDataStore on each setup, so reopening the dialog picks up a login or
        // logout.
        account = PlayerDataStore.getInstance().loadGameState();
        // The loaded profile's isLoggedIn() decides whether profile or connect is shown; exactly
        // one of the two is visible.
        if(account.isLoggedIn()){
            ui.profile.setVisible(true);
            ui.connect.setVisible(false);
        }else{
            ui.profile.setVisible(false);
            ui.connect.setVisible(true);
        }

        // Each toggle pair shows exactly one button: the On button while the feature is enabled,
        // the Off button otherwise.
        if (AudioManager.musicEnabled) {
            ui.musicOn.setVisible(true);
            ui.musicOff.setVisible(false);
        } else {
            ui.musicOn.setVisible(false);
            ui.musicOff.setVisible(true);
        }

        if (AudioManager.soundEnabled) {
            ui.soundOn.setVisible(true);
            ui.soundOff.setVisible(false);
        } else {
            ui.soundOn.setVisible(false);
            ui.soundOff.setVisible(true);
        }
    }

    @Override
    protected void onAfterShow() {
        // Clicking the visible On button turns music off: the flag, the button pair, the playing
        // track and AudioManager's music state all change together.
        ui.musicOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.musicOn, "CommonClick");
                AudioManager.musicEnabled = false;
                ui.musicOn.setVisible(false);
                ui.musicOff.setVisible(true);
                AudioManager.pauseMusic();
                AudioManager.disableMusic();
            }
        });

        ui.musicOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.musicOff, "CommonClick");
                AudioManager.musicEnabled = true;
                ui.musicOn.setVisible(true);
                ui.musicOff.setVisible(false);
                // Turning music back on starts the "music.level.bg" track before enabling music.
                AudioManager.playMusic("music.level.bg");
                AudioManager.enableMusic();
            }
        });

        ui.soundOn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.soundOn, "CommonClick");
                // The static flag and the AudioManager state are both changed; the next setupListeners
                // reads only the flag.
                AudioManager.soundEnabled = false;
                ui.soundOn.setVisible(false);
                ui.soundOff.setVisible(true);
                AudioManager.disableSound();
            }
        });

        // Mirror of the soundOn handler: it sets the flag, swaps the buttons and enables sound
        // again.
        ui.soundOff.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.soundOff, "CommonClick");
                AudioManager.soundEnabled = true;
                ui.soundOn.setVisible(true);
                ui.soundOff.setVisible(false);
                AudioManager.enableSound();
            }
        });

        // The screen change runs in the Runnable handed to close, so it happens from the close
        // callback and not during the click itself.
        ui.connect.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.connect, "CommonClick");
                close(new Runnable() {
                    @Override
                    public void run() {
                        // When isLoggedIn() is true and loginService is null, the dialog closes and
                        // no screen changes.
                        if(account.isLoggedIn()){
                            if(GoodLogic.loginService != null){
                                GoodLogic.loginService.logout(null);
                                // GlobalHolder holds the running game; the cast throws
                                // ClassCastException if it holds another type.
                                Match3Game game = (Match3Game) GlobalHolder.getValue();
                                game.showScreen(game.menuScreen);
                            }
                        }else{
                            // Marks a login as pending on the menu screen before showing it.
                            Match3Game game = (Match3Game) GlobalHolder.getValue();
                            game.menuScreen.setLoginPending(true);
                            game.showScreen(game.menuScreen);
                        }
                    }
                });
            }

        });

        ui.profile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.profile, "CommonClick");

                // The child dialog is prepared by showDialog, then added and centered only when
                // this dialog is on a stage; otherwise it is never attached.
                ProfileDialog dialog1 = new ProfileDialog();
                dialog1.showDialog();

                Stage stage = getStage();
                if (stage != null) {
                    stage.addActor(dialog1);
                    UiUtils.centerInStage(dialog1, stage);
                }
            }
        });

        ui.language.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.language, "CommonClick");

                LanguageDialog dialog1 = new LanguageDialog();
                dialog1.showDialog();

                Stage stage = getStage();
                if (stage != null) {
                    stage.addActor(dialog1);
                    UiUtils.centerInStage(dialog1, stage);
                }
            }
        });

        ui.menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.menu, "CommonClick");
                close(new Runnable() {
                    @Override
                    public void run() {
                        // Same game lookup as in the connect handler, typed through getValueAs
                        // instead of a cast.
                        Match3Game game = GlobalHolder.getValueAs(Match3Game.class);
                        game.showScreen(game.menuScreen);
                    }
                });
            }
        });

        ui.privacyPolicy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.privacyPolicy, "CommonClick");

                // LAUNCH DIALOG
                ConsentDialog dialog = new ConsentDialog();
                dialog.showDialog();

                Stage stage = getStage();
                if (stage != null) {
                    stage.addActor(dialog);
                    UiUtils.centerInStage(dialog, stage);
                }
            }
        });

        ui.redeemCode.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.redeemCode, "CommonClick");

                // Opened like the profile, language and privacy dialogs: shown, then added and
                // centered on this dialog's stage when there is one.
                RedeemCodeDialog dialog = new RedeemCodeDialog();
                dialog.showDialog();

                Stage stage = getStage();
                if (stage != null) {
                    stage.addActor(dialog);
                    UiUtils.centerInStage(dialog, stage);
                }
            }
        });
    }
}
