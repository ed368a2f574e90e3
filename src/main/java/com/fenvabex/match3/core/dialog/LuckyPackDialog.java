/*
 * Offers a 10-coin pack that the player can double by watching video ads, up to five times, before
 * collecting it. Each double advances the progress bar and the shown background by one step.
 * Collecting flies the coins to a coin bar, refreshes it, submits through CloudSync, and shows a
 * success label before closing. act re-checks ad readiness every frame and enables or grays the
 * double button to match, so touchable state set in the handlers can change on the next frame.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.CoinFlyEffect;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.NumberSplitter;

import java.util.List;

public class LuckyPackDialog extends DialogBase {
    /**
     * Six steps; step n is shown after n-1 doubles.
     */
    private ProgressBar progressBar;
    PopupViews.DoubleRewardPopup ui = new PopupViews.DoubleRewardPopup();

    TopBarItem coinBar;
    Runnable onComplete;

    /**
     * Chooses which runnable close receives; the receive click sets it before paying out.
     */
    boolean doubled = false;

    /**
     * Doubles done so far, capped at 5, so rewardCount runs 10, 20, 40, 80, 160, 320.
     */
    int doubleCount = 0;
    int rewardCount = 10;

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/lucky_pack_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);

        ui.coinsLabel.setText("x " + rewardCount);

        TextureRegion progBg = UiUtils.getTextureRegion("interface/coinProgressBg");
        TextureRegion progFill = UiUtils.getTextureRegion("interface/coinProgress");
        // Six steps, starting at 1 to match showStage(1).
        progressBar = new ProgressBar(6, progBg, progFill);
        progressBar.setSize(ui.progressGroup.getWidth(), ui.progressGroup.getHeight());
        progressBar.setProgress(1);

        ui.progressGroup.addActor(progressBar);

        showStage(1);

        findCloseButton();
    }

    /**
     * Shows only bgN for a stage N from 1 to 6; any other value leaves the backgrounds as they
     * were.
     */
    private void showStage(int stage) {
        if (stage == 1) {
            ui.bg1.setVisible(true);
            ui.bg2.setVisible(false);
            ui.bg3.setVisible(false);

            ui.bg4.setVisible(false);
            ui.bg5.setVisible(false);
            ui.bg6.setVisible(false);
        }
        else if (stage == 2) {
            ui.bg1.setVisible(false);
            ui.bg2.setVisible(true);
            ui.bg3.setVisible(false);

            ui.bg4.setVisible(false);
            ui.bg5.setVisible(false);
            ui.bg6.setVisible(false);
        }
        else if (stage == 3) {
            ui.bg1.setVisible(false);
            ui.bg2.setVisible(false);
            ui.bg3.setVisible(true);

            ui.bg4.setVisible(false);
            ui.bg5.setVisible(false);
            ui.bg6.setVisible(false);
        }
        else if (stage == 4) {
            ui.bg1.setVisible(false);
            ui.bg2.setVisible(false);
            ui.bg3.setVisible(false);

            ui.bg4.setVisible(true);
            ui.bg5.setVisible(false);
            ui.bg6.setVisible(false);
        }
        else if (stage == 5) {
            ui.bg1.setVisible(false);
            ui.bg2.setVisible(false);
            ui.bg3.setVisible(false);

            ui.bg4.setVisible(false);
            ui.bg5.setVisible(true);
            ui.bg6.setVisible(false);
        }
        else if (stage == 6) {
            ui.bg1.setVisible(false);
            ui.bg2.setVisible(false);
            ui.bg3.setVisible(false);

            ui.bg4.setVisible(false);
            ui.bg5.setVisible(false);
            ui.bg6.setVisible(true);
        }
    }

    @Override
    protected void onAfterShow() {
        // Disabling receive stops a second payout from starting while coins are flying.
        ui.receive.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ui.receive.setTouchable(Touchable.disabled);
                doubled = true;
                grantReward(rewardCount, ui.coin);
            }
        });

        ui.doubleReward.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Under five doubles this asks for an ad; at five it only disables the button.
                if (doubleCount < 5) {
                    watchAdForDouble();
                }
                else {
                    ui.doubleReward.setTouchable(Touchable.disabled);
                }
            }
        });
    }

    /**
     * Creates the coin bar that grantReward flies coins to and bindClose refreshes, so it must
     * exist before any payout.
     */
    private void findCloseButton() {
        coinBar = new CoinItem(false);
        setupGrayBg();
    }

    private void setupGrayBg() {
        // Places the bar at x 10, at the top of a 720-high area, raised by half of how much
        // designHeight exceeds 720.
        coinBar.setPosition(10, 720 - coinBar.getHeight() + (GameConfig.designHeight - 720.0F)/2);

        coinBar.fadeIn();

        addActor(coinBar);
    }

    private void bindClose() {
        coinBar.refreshValue();
    }

    /**
     * Splits finalReward into parts and flies one coin per part, staggered 0.1 s apart with a 0.3
     * s flight. Each part is added to the bar on arrival. Nothing flies when the dialog has no
     * stage.
     */
    private void grantReward(int finalReward, Actor icon) {
        Vector2 startPos = icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2, icon.getHeight() / 2));
        final Vector2 targetPos = coinBar.getIconStagePosition();
        final List<Integer> amounts = NumberSplitter.splitAmount(finalReward);
        FlyEffectBase fly = new CoinFlyEffect(amounts.size())
                .setStagger(0.1F)
                .setFlyDuration(0.3F);
        fly.setStartPosition(startPos).setTargetPosition(targetPos);
        fly.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            @Override
            public void onArrive(int index) {
                AudioManager.playSound("sound.coin");
                if (coinBar != null) {
                    coinBar.applyValue(amounts.get(index));
                }
            }
        });
        fly.setOnFinished(new Runnable() {
            @Override
            public void run() {
                // 0.5 s after the last coin: refresh, submit, replace the buttons with the success
                // label showing rewardCount, then close 1.5 s later.
                addAction(Actions.sequence(
                        Actions.delay(0.5F),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                bindClose();
                                CloudSync.submitUser2();

                                ui.receive.setVisible(false);
                                ui.doubleRewardGroup.setVisible(false);
                                ui.infoGroup.setVisible(true);
                                ui.infoLabel.setText(GoodLogic.localization.getString("strings/label_receive_success", rewardCount));

                                addAction(Actions.delay(1.5F, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When doubled is set, the runnable given to setCallback
                                        // is used; otherwise the base onClose is used.
                                        if (doubled) {
                                            close(onComplete);
                                        }
                                        else {
                                            close(onClose);
                                        }
                                    }
                                })));
                            }
                        })
                ));
            }
        });
        Stage stage = getStage();
        if (stage != null) {
            stage.addActor(fly);
            fly.fly();
        }

    }

    /**
     * The button is disabled while the ad runs. The callback's work is posted to the render thread
     * with postRunnable before it touches any actors.
     */
    private void watchAdForDouble() {
        ui.doubleReward.setTouchable(Touchable.disabled);
        GoodLogicCallback callback = new GoodLogicCallback() {
            @Override
            public void callback(final CallbackData data) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // While an ad is ready or cheats are on, act puts the double text back on
                        // the next frame.
                        ui.btnLabel.setText(GoodLogic.localization.getString("strings/label_loading"));

                        if(data.result) {
                            doubleReward();
                        }
                        else {
                            String msg = GoodLogic.localization.getString(data.msg);
                            // On failure the msg key is localized and shown as an error toast, and
                            // no double is counted.
                            new Toast().setText(msg).showError(getStage());
                        }
                    }
                });
            }
        };
        // With cheats on, a success result is passed straight in and no ad plays. With cheats off
        // and no ad ready, nothing is called.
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

    private void doubleReward() {
        ++doubleCount;
        // For example, after the third double, doubleCount is 3 and rewardCount is 80.
        rewardCount *= 2;

        // Pulses the coin to 1.4x and back over 0.2 s, then shows the new amount.
        ui.coinGroup.addAction(Actions.sequence(
                Actions.scaleTo(1.4F, 1.4F, 0.1F),
                Actions.scaleTo(1.0F, 1.0F, 0.1F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ui.coinsLabel.setText("x " + rewardCount);
                    }
                })
        ));

        // At five doubles the offer is hidden; otherwise the button is enabled for the next
        // double.
        if (doubleCount >= 5) {
            ui.doubleRewardGroup.setVisible(false);
            ui.littleLabel.setVisible(false);
        }
        else {
            ui.doubleReward.setTouchable(Touchable.enabled);
        }
        // doubleCount 0 to 5 maps to steps 1 to 6 of the bar and the backgrounds.
        progressBar.setProgress(doubleCount + 1);

        showStage(doubleCount + 1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs every frame and overrides touchability set elsewhere.
        if (AdHelper.isVideoAdReady() || GameConstants.cheatsEnabled) {
            ui.doubleReward.getImage().setColor(Color.WHITE);

            ui.doubleReward.setTouchable(Touchable.enabled);

            ui.btnLabel.setText(GoodLogic.localization.getString("strings/label_double_reward"));
        }
        else {
            ui.doubleReward.getImage().setColor(Color.LIGHT_GRAY);
            ui.doubleReward.setTouchable(Touchable.disabled);
        }
    }

    public void setCallback(Runnable callback) {
        onComplete = callback;
    }

}
