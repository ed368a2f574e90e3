/*
 * Level-failed popup for a LevelStage that shows the level number and offers a retry or a paid
 * pass. Retry closes this dialog and opens a PassConditionDialog for the same level, whose close
 * returns to the level screen targeting that level; this dialog's own close callback does the
 * same. Paying to pass goes through the billing service, or succeeds at once when
 * GameConstants.hasTutorial is set. On success the dialog closes and runs resetBoard on the game;
 * on failure a localized error toast appears.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.enums.BuyDiamondType;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.LevelDataReaderAgent;

public class FailureDialog extends DialogBase {

    LevelStage game;

    PopupViews.LevelRetryPopup ui = new PopupViews.LevelRetryPopup();

    public FailureDialog(LevelStage game){
        this.game = game;
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/failure_dialog.xml");
    }

    @Override
    protected void setupListeners() {

        ui.bindViews(this);

        // 第N关
        ui.levelLabel.setText(
                GoodLogic.localization.getString("strings/game_level", game.levelContext.levelNumber));

        // 设置关闭监听
        setOnClose(new Runnable() {
            @Override
            public void run() {
                Match3Game g = (Match3Game) GlobalHolder.getValue();
                g.levelScreen.setTargetLevel(game.levelContext.levelNumber);
                g.showScreen(g.levelScreen);
            }
        });
    }

    @Override
    protected void onAfterShow() {
        ui.retry.addListener(new ClickListener(){
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     AudioManager.playSound("sound.panel.in");
                                     // close gets no callback here, and the pass-condition dialog
                                     // is then added to game.stage instead of this dialog's stage.
                                     close(null);
                                     // 显示过关条件弹窗
                                     findCloseButton();
                                 }
                             }
        );

        // 过关
        ui.pass.addListener(new ClickListener(){

                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    AudioManager.playSound("sound.button.click");
                                    // 购买过关
                                    GoodLogicCallback gc = new GoodLogicCallback() {

                                        @Override
                                        public void callback(CallbackData cd) {
                                            // Posted to the render thread because the result
                                            // handling closes the dialog or adds a toast.
                                            Gdx.app.postRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(cd.result){
                                                        close(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    game.resetBoard();
                                                                }
                                                            }
                                                        );
                                                    }else{
                                                        String msg = GoodLogic.localization.getString("strings/msg_oper_failed");
                                                        new Toast().setText(msg).showError(getStage());
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    // With hasTutorial set, the purchase is skipped and the
                                    // success path runs directly. With neither this flag nor a
                                    // billing service, the tap only plays the click sound.
                                    if(GameConstants.hasTutorial){
                                        GoodLogicCallback.CallbackData cd = new GoodLogicCallback.CallbackData();
                                        cd.result = true;
                                        cd.msg = "Succss!";
                                        gc.callback(cd);
                                    }else if(GoodLogic.billingService != null){
                                        // Requests the pass-level product by its produceId; gc
                                        // then receives the result.
                                        GoodLogic.billingService.fetchAsync(BuyDiamondType.passLevel.produceId, gc);
                                    }
                                }
                            }
        );
    }

    protected void findCloseButton() {
        // The level data is read by level number so that the condition dialog shows that level's
        // goals.
        LevelDataDefinition levelData = LevelDataReaderAgent.getLevelData(game.levelContext.levelNumber);
        PassConditionDialog dialog = new PassConditionDialog(levelData);
        dialog.showDialog();
        dialog.setOnClose(new Runnable() {
            @Override
            public void run() {
                Match3Game g = (Match3Game) GlobalHolder.getValue();
                g.levelScreen.setTargetLevel(game.levelContext.levelNumber);
                g.showScreen(g.levelScreen);
            }
        });
        UiUtils.centerInStage(dialog, game.stage);
        game.stage.addActor(dialog);
    }
}
