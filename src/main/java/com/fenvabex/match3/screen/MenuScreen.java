/*
 * Menu screen that decides on each show which startup dialog to present, then lets the player log
 * in, start play, share, rate or tap the animated dog. show() checks platform readiness, consent,
 * and the pending login and cloud-sync flags set from outside, and acts on the first that applies.
 * The login buttons mark the screen busy and hand this screen to the login service, whose result
 * comes back through callback(), which then opens the level screen. The busy flag and loading
 * indicator are shared by the button listeners and the back key, which ignore clicks or clear the
 * indicator while a request runs.
 */
package com.fenvabex.match3.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.ui.screens.BaseScreen;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GameConfig;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.dog.DogActor;
import com.fenvabex.dog.DogActor2;
import com.fenvabex.dress.DressManager;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.autoplay.stats.AutoPlayLevels;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.dialog.ApkCrackDialog;
import com.fenvabex.match3.core.dialog.ConsentDialog;
import com.fenvabex.match3.core.dialog.LoginDialog;
import com.fenvabex.match3.core.dialog.QuitGameDialog;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.Map;

/**
 * Implements GoodLogicCallback so the login service can report its result to callback().
 */
public class MenuScreen extends BaseScreen implements GoodLogicCallback {

    private DogActor roleActor;
    /**
     * Track the quit dialog so a second back press dismisses it instead of opening another; both
     * are reset when the dialog is cancelled or closed.
     */
    private boolean exitDialogShowing;
    private QuitGameDialog exitDialog;
    PopupViews.ConnectRoleScreen ui = new PopupViews.ConnectRoleScreen();
    /**
     * Set from outside before this screen is shown; show() resets each flag to false as it acts on
     * it, so the login dialog or cloud sync runs only on the next show.
     */
    private boolean loginPending = false;
    private boolean cloudSyncPending = false;
    /**
     * True while a login or cloud sync is in flight; every button except the dog ignores clicks
     * while it is set, and the back key clears it through hideBusy().
     */
    private boolean busy = false;

    public MenuScreen() {
        loginPending = false;
    }

    public void setLoginPending(boolean pending) {
        this.loginPending = pending;
    }

    public void setCloudSyncPending(boolean pending) {
        this.cloudSyncPending = pending;
    }

    @Override
    public void show() {
        super.show();
        // Only the first matching branch runs: an unavailable platform blocks everything else,
        // then missing consent, then a requested login, then a requested sync.
        if (!isPlatformReady()) {
            showStartPanel();
            CloudSync.submitCrack(true);
        } else if (isTutorialPending()) {
            showFeaturePanel();
        } else if (loginPending) {
            loginPending = false;
            showLoginPanel();
        } else if (cloudSyncPending) {
            cloudSyncPending = false;
            syncCloudSave();
        }
    }

    private boolean isPlatformReady() {
        // A null platform service counts as ready, so the start panel appears only when a service
        // exists and reports itself unavailable.
        return GoodLogic.platformService != null ? GoodLogic.platformService.isAvailable() : true;
    }

    private void showFeaturePanel() {
        ConsentDialog panel = new ConsentDialog();
        panel.showDialog();
        this.stage.addActor(panel);
        UiUtils.centerInStage(panel, this.stage);
    }

    private void showStartPanel() {
        DialogBase dialog = new ApkCrackDialog().showDialog();
        this.stage.addActor(dialog);
        UiUtils.centerInStage(dialog, this.stage);
    }

    /**
     * Returns true until the player has accepted consent, which makes show() open the consent
     * dialog.
     */
    private boolean isTutorialPending() {
        PlayerDataStore playerProfile = PlayerDataStore.getInstance();
        boolean accepted = playerProfile.isAcceptConsent();
        return !accepted;
    }

    @Override
    protected void onEnter() {
        // The layout must be added before bindViews, which looks up its actors under the stage
        // root.
        super.addLayout("ui/screen/menu_screen.xml");
        ui.bindViews(this.stage.getRoot());
        ui.loading.setVisible(false);
        // On iOS the sign-in button keeps its place but shows the Game Center image.
        if (GoodLogic.platform == GoodLogic.Platform.ios) {
            ui.google.setDrawable(UiUtils.getDrawable("core/gameCenter"));
        }
        initRoleActor();
        updateButtonVisibility();
        trackRoleShown();
        animateButtons();
    }

    private void initRoleActor() {
        // The dog starts at the position of the layout's roleGroup placeholder and, after a
        // two-second delay, walks to the horizontal centre of the stage.
        Group roleGroup = (Group) this.findActor2("roleGroup");
        roleActor = new DogActor2();
        roleActor.setPosition(roleGroup.getX(), roleGroup.getY());
        stage.addActor(roleActor);
        roleActor.addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                roleActor.moveToAndAct(stage.getWidth() / 2, false);
            }
        })));
    }

    private void animateButtons() {
        UiUtils.alignActorToStage(ui.connectGroup, stage, Align.bottom);
        UiUtils.alignActorToStage(ui.play, stage, Align.bottom);
        UiUtils.alignActorToStage(ui.share, stage, Align.bottom);
        UiUtils.alignActorToStage(ui.rate, stage, Align.bottom);
    }

    private void trackRoleShown() {
        DressManager.getInstance().applyWearingItems(roleActor.getRole());
    }

    private void updateButtonVisibility() {
        // Both are hidden first and then re-shown: a logged-in player sees only the play button,
        // centred in its parent, while others also get the connect group.
        ui.connectGroup.setVisible(false);
        ui.play.setVisible(false);

        PlayerDataStore playerProfile = PlayerDataStore.getInstance();
        PlayerProfile gameState = playerProfile.loadGameState();
        boolean loggedIn = gameState.isLoggedIn();
        if (loggedIn) {
            ui.play.setVisible(true);
            UiUtils.centerHorizontallyInParent(ui.play);
        } else {
            ui.connectGroup.setVisible(true);
            ui.play.setVisible(true);
        }
    }

    private void showLoginPanel() {
        // Without a login service no dialog is shown, so the connect button then has no visible
        // effect.
        if (GoodLogic.loginService != null) {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.showDialog();
            this.stage.addActor(loginDialog);
            UiUtils.centerInStage(loginDialog, this.stage);
            // Both buttons set busy before logging in; the service reports back through
            // callback(), which clears busy.
            loginDialog.setPrimaryCallback(new Runnable() {
                @Override
                public void run() {
                    showBusy();
                    GoodLogic.loginService.setPlatform(GoodLogic.LoginPlatform.facebook);
                    GoodLogic.loginService.login(MenuScreen.this);
                }
            });
            loginDialog.setGameCenterCallback(new Runnable() {
                @Override
                public void run() {
                    showBusy();
                    // Defaults to Google Play Games and switches to Game Center on iOS.
                    GoodLogic.LoginPlatform platform = GoodLogic.LoginPlatform.gpgs;
                    if (GoodLogic.platform == GoodLogic.Platform.ios) {
                        platform = GoodLogic.LoginPlatform.gamecenter;
                    }
                    GoodLogic.loginService.setPlatform(platform);
                    GoodLogic.loginService.login(MenuScreen.this);
                }
            });
        }
    }

    private void syncCloudSave() {
        PlayerDataStore playerProfile = PlayerDataStore.getInstance();
        final PlayerProfile gameState = playerProfile.loadGameState();
        boolean loggedIn = gameState.isLoggedIn();
        // Nothing happens unless the saved state is logged in with a user object id, so busy is
        // set only when a sync actually starts.
        if (loggedIn) {
            final SocializeUser user = gameState.getUser();
            if (user != null && user.getObjectId() != null) {
                showBusy();
                final Runnable hideBusy = new Runnable() {
                    @Override
                    public void run() {
                        hideBusy();
                    }
                };
                // syncRoomAfterUser and hideBusy are handed to the user sync; the room sync, keyed
                // by the user's object id, in turn gets hideBusy for both of its callbacks.
                Runnable syncRoomAfterUser = new Runnable() {
                    @Override
                    public void run() {
                        CloudSync.syncRoomData2(user.getObjectId(), hideBusy, hideBusy);
                    }
                };
                CloudSync.syncUserData2(gameState, syncRoomAfterUser, hideBusy);
            }
        }
    }

    @Override
    protected void onAppear() {
        // Each button listener returns early while busy, so a second tap cannot start another
        // request.
        ui.connect.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (busy) {
                    return;
                }
                AudioManager.playSound("sound.panel.in");
                ActorUtils.addActionByName(ui.connect, "CommonClick");
                // A null platform service skips the network check and goes straight to the login
                // dialog.
                if (GoodLogic.platformService != null && !GoodLogic.platformService.isNetworkConnected()) {
                    showNoNetworkMessage();
                } else {
                    showLoginPanel();
                }
            }
        });
        ui.play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (busy) {
                    return;
                }
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.play, "CommonClick");
                Match3Game screen = GlobalHolder.getValueAs(Match3Game.class);
                screen.showScreen(screen.levelScreen);
            }
        });
        ui.share.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (busy) {
                    return;
                }
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.share, "CommonClick");
                // When the hasTutorial constant is set, the share button prints the auto-play
                // level report instead of sharing.
                if (GameConstants.hasTutorial) {
                    AutoPlayLevels.printLevelReport();
                } else {
                    if (GoodLogic.shareService != null) {
                        String title = GoodLogic.localization.getString("strings/btn_share");
                        // The store URL comes from game config under ios_url or gp_url and is
                        // passed both inside the localized share text and on its own.
                        String urlKey = GoodLogic.platform == GoodLogic.Platform.ios ? "ios_url" : "gp_url";
                        String url = GameConfig.getInstance().getProperty(urlKey);
                        String message = GoodLogic.localization.getString("strings/text_share", url);
                        GoodLogic.shareService.reportEvent(title, message, url);
                    }
                }
            }
        });
        ui.rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (busy) {
                    return;
                }
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.rate, "CommonClick");
                String urlKey = GoodLogic.platform == GoodLogic.Platform.ios ? "ios_url" : "gp_url";
                String url = GameConfig.getInstance().getProperty(urlKey);
                // A missing or empty config entry makes the rate button do nothing.
                if (url != null && !"".equals(url)) {
                    Gdx.net.openURI(url);
                }
            }
        });
        // The dog listener has no busy check, so it reacts even during a request.
        roleActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click.3");
                roleActor.randomReactionNoIdle(false);
            }
        });
    }

    protected void showNoNetworkMessage() {
        String message = GoodLogic.localization.getString("strings/msg_no_network");
        showMessage(message);
    }

    @Override
    protected void onFinish() {
        AudioManager.playMusic("music.level.bg");
    }

    private void showMessage(String text) {
        // Skipped when the screen has no stage, since the toast needs one to attach to.
        if (this.getStage() != null) {
            new Toast().setText(text).showError(this.stage);
        }
    }

    @Override
    protected void onBackPressed() {
        AudioManager.playSound("sound.button.click");
        // While busy, back only hides the loading indicator and re-enables the buttons; it does
        // not open the quit dialog.
        if (busy) {
            hideBusy();
        } else {
            if (this.exitDialogShowing && exitDialog != null) {
                exitDialog.dismiss();
                exitDialog = null;
                exitDialogShowing = false;
            } else {
                exitDialogShowing = true;
                exitDialog = new QuitGameDialog();
                exitDialog.showDialog();
                this.stage.addActor(exitDialog);
                UiUtils.centerInStage(exitDialog, this.stage);
                // Shared by cancel and close so the flags reset whichever way the dialog goes
                // away, letting the next back press open a fresh one.
                Runnable cancel = new Runnable() {
                    @Override
                    public void run() {
                        exitDialogShowing = false;
                        exitDialog = null;
                    }
                };
                exitDialog.setCancelCallback(cancel);
                exitDialog.setOnClose(cancel);
                exitDialog.setExitCallback(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.exit();
                    }
                });
            }
        }
    }

    @Override
    public void callback(final CallbackData callbackData) {
        // Busy is cleared first, on success and on failure alike.
        hideBusy();
        final boolean success = callbackData.result;
        // postRunnable moves the result handling onto the libGDX render thread, so screen and
        // stage changes happen there whichever thread the service calls from.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Map<String, Object> dataMap = (Map<String, Object>) callbackData.data;
                    Object firstLoginObj = dataMap.get("firstLogin");
                    // firstLogin is read and then overwritten with false in the same map, so the
                    // level screen's reward panel is requested only once for a result carrying
                    // that flag.
                    boolean isFirstLogin = firstLoginObj != null ? (Boolean) firstLoginObj : false;
                    dataMap.put("firstLogin", false);
                    refreshRoleOnLogin();
                    Match3Game screen = (Match3Game) GlobalHolder.getValue();
                    LevelScreen levelScreen = screen.levelScreen;
                    levelScreen.setPendingRewardPanel(isFirstLogin);
                    screen.showScreen(levelScreen);
                } else {
                    // msg is used as a localization key; if it yields no text, the generic
                    // login-failed message is shown instead.
                    String errorMsg = GoodLogic.localization.getString(callbackData.msg);
                    if (errorMsg == null || "".equals(errorMsg)) {
                        errorMsg = GoodLogic.localization.getString("strings/msg_login_failed");
                    }
                    showMessage(errorMsg);
                }
            }
        });
    }

    private void refreshRoleOnLogin() {
        // After login the dog's worn dress items are applied again.
        trackRoleShown();
    }

    /**
     * Shows the loading indicator and sets busy, which the button listeners check.
     */
    private void showBusy() {
        ui.loading.setVisible(true);
        busy = true;
    }

    private void hideBusy() {
        ui.loading.setVisible(false);
        busy = false;
    }

}
