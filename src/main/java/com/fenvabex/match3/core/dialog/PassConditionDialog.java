/*
 * Shows a level's title and pass goals before play, and lets the player start the level or watch a
 * video ad to start with extra moves. On a normal level with no lives left, both buttons open
 * BuyHeartDialog instead. Starting takes one life unless the level is a daily challenge, passes
 * the level data to the game screen, and shows that screen.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.ui.actors.ImageFntActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.hud.items.PassConditionView;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;

public class PassConditionDialog extends DialogBase {

    PopupViews.LevelPlayPopup ui = new PopupViews.LevelPlayPopup();

    LevelDataDefinition levelData;
    int level;
    PassCondition passCondition;

    public PassConditionDialog(LevelDataDefinition levelData) {
        this.levelData = levelData;
        this.level = levelData.getLevel();
        this.passCondition = levelData.getPassCondition();
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/passcondition_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);

        // Daily challenges show a fixed title; other levels show their level number.
        if (levelData.isDailyChallenge()) {
            ui.levelLabel.setText(GoodLogic.localization.getString("strings/title_daily_challenge"));
        }
        else {
            ui.levelLabel.setText(GoodLogic.localization.getString("strings/game_level", level));
        }

        // Looked up by the name play and cast, so the layout's play actor must be an
        // ImageFntActor.
        ui.play = (ImageFntActor) findActor("play");
        Group targetGroup = (Group) findActor("targetGroup");
        PassConditionView passView = new PassConditionView(passCondition);
        // Centers the goal view in targetGroup, which the layout must contain.
        passView.setPosition(targetGroup.getWidth()/2 - passView.getWidth()/2,
                targetGroup.getHeight()/2 - passView.getHeight()/2);
        targetGroup.addActor(passView);

        // Hides the ad offer on a normal level with no lives, or when no ad is ready and cheats
        // are off.
        if ((PlayerDataStore.getInstance().getLives() <= 0 && !levelData.isDailyChallenge())
                || (!AdHelper.isVideoAdReady() && !GameConstants.cheatsEnabled)) {
            ui.watchAdGroup.setVisible(false);
        }
    }

    @Override
    protected void onAfterShow() {
        ui.play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // Out of lives on a normal level: hearts are offered and this dialog stays open.
                if (PlayerDataStore.getInstance().getLives() <= 0 && !levelData.isDailyChallenge()) {
                    findCloseButton();
                }
                else {
                    // Clearing listeners stops a second tap during the close animation from
                    // starting the level twice. The level starts only after close finishes.
                    ui.play.clearListeners();
                    ActorUtils.addActionByName(ui.play, "CommonClick");
                    close(new Runnable() {
                        @Override
                        public void run() {
                            setupGrayBg();
                        }
                    });
                }
            }
        });

        ui.watchAdGroup.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                if (PlayerDataStore.getInstance().getLives() <= 0 && !levelData.isDailyChallenge()) {
                    findCloseButton();
                }
                else {
                    GoodLogicCallback callback = new GoodLogicCallback() {
                        @Override
                        public void callback(CallbackData data) {
                            if(data.result) {
                                // On success the level gets 4 pre-added moves and starts at once,
                                // without closing this dialog first.
                                levelData.setPreAddMoves(4);
                                setupGrayBg();
                            }
                            else {
                                String msg = GoodLogic.localization.getString(data.msg);
                                new Toast().setText(msg).showError(getStage());
                            }
                        }
                    };
                    // Cheats pass in a success result directly; with cheats off and no ad ready,
                    // the tap does nothing more.
                    if (GameConstants.cheatsEnabled) {
                        GoodLogicCallback.CallbackData data = new GoodLogicCallback.CallbackData();
                        data.result = true;
                        data.msg = "strings/msg_oper_succeed";
                        callback.callback(data);
                    }
                    else if (AdHelper.isVideoAdReady()) {
                        AdHelper.showVideoAd(callback);
                    }
                }
            }
        });
    }

    public void findCloseButton(){
        // Shows BuyHeartDialog centered on this dialog's stage; when this dialog has no stage, the
        // heart dialog is built but never added.
        DialogBase dialog = new BuyHeartDialog(false).showDialog();
        Stage stage = getStage();
        if (stage != null) {
            stage.addActor(dialog);
            UiUtils.centerInStage(dialog, stage);
        }
    }

    /**
     * Takes one life on normal levels only. GlobalHolder must hold a Match3Game, whose game screen
     * is then given this level and shown.
     */
    private void setupGrayBg() {
        if (!levelData.isDailyChallenge()) {
            PlayerDataStore.getInstance().loseLives(1);
        }
        Match3Game game = (Match3Game) GlobalHolder.getValue();
        game.gameScreen.setLevelData(levelData);
        game.showScreen(game.gameScreen);
    }

}
