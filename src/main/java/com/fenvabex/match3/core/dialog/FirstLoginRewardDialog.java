/*
 * First-login reward popup. It shows "+ 100", places a DiamondItem counter at the top left and,
 * after one second, flies 100 in parts from coinsImg to that counter with DiamondFlyEffect. Each
 * arriving part plays a sound and adds its value. Half a second after the last part lands, the
 * counter is refreshed and user data is submitted through CloudSync. The label text and the amount
 * flown are separate literals.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.DiamondFlyEffect;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.utils.NumberSplitter;

import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class FirstLoginRewardDialog extends DialogBase{

    PopupViews.RewardCoinPopup ui = new PopupViews.RewardCoinPopup();

    private TopBarItem tracker;

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/first_login_reward_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        // 奖励数量
        ui.rewardLabel.setText("+ 100");
        // 创建计数器
        findCloseButton();
        // 调度奖励
        scheduleReward();
    }

    private void findCloseButton() {
        tracker = new DiamondItem(false);
        setupGrayBg();
    }

    private void setupGrayBg() {

        // Puts the counter's top at 720 within a 720-high band centred in the design height; for
        // example, a designHeight of 800 adds 40.
        tracker.setPosition(
                10,
                720-tracker.getHeight()+(GameConfig.designHeight-720f)/2f);

        tracker.fadeIn();
        this.addActor(tracker);
    }

    private void bindClose() {

        tracker.refreshValue();
    }

    private void scheduleReward() {

        this.addAction(delay(1, run(new Runnable() {
            @Override
            public void run() {
                flyCoins(100, ui.coinsImg);
            }
        })));
    }

    private void flyCoins(int coins, Actor coinsImg){
        Vector2 coinsPos = coinsImg.localToStageCoordinates(new Vector2(coinsImg.getWidth()/2, coinsImg.getHeight()/2));

        Vector2 diamondPos = tracker.getIconStagePosition();

        // Each part travels as one icon, launched 0.1 seconds apart with a 0.3-second flight, and
        // each landing adds its part through applyValue.
        final List<Integer> parts = NumberSplitter.splitAmount(coins);

        FlyEffectBase flyEffect = new DiamondFlyEffect(parts.size())
                .setStagger(0.1f)
                .setFlyDuration(0.3f);
        flyEffect.setStartPosition(coinsPos)
                .setTargetPosition(diamondPos);

        flyEffect.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            @Override
            public void onArrive(int index) {
                AudioManager.playSound("sound.coin");
                if(tracker != null){
                    tracker.applyValue(parts.get(index));
                }
            }
        });

        flyEffect.setOnFinished(new Runnable() {
            @Override
            public void run() {
                FirstLoginRewardDialog.this.addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新数量
                                bindClose();
                                // 提交用户数据
                                CloudSync.submitUser2();
                            }
                        })
                ));
            }
        });

        Stage stage = getStage();
        // Without a stage nothing flies, so the refresh and the CloudSync submit in onFinished do
        // not run either.
        if(stage != null) {
            stage.addActor(flyEffect);
            flyEffect.fly();
        }
    }
}
