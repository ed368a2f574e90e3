/*
 * Shows the rewards of one check-in day at 1.5 scale, with diamond, coin and booster counters
 * stacked in the top-left corner. Two seconds after setup each reward flies from its icon to its
 * counter in parts, adding to the counter as each part lands; amounts are doubled when the dialog
 * was opened for an ad claim. Two seconds later user data is submitted through CloudSync and the
 * back button is made visible. Pressing back records the check-in with DailyCheckIn, submits again
 * and closes, running the runnable given to setOnClose2.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.entity.RewardBundle;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.hud.items.BoosterItem;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.utils.DailyCheckIn;
import com.fenvabex.utils.NumberSplitter;
import com.fenvabex.match3.core.utils.CloudSync;

import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class DailyCheckinRewardDialog extends DialogBase{

    PopupViews.ContentBackPopup ui = new PopupViews.ContentBackPopup();

    boolean doubled;

    TopBarItem diamondTracker, coinTracker;
    BoosterItem boosterTracker;

    // 奖励列表
    Group rewardGroup;

    Runnable onClose2;

    RewardBundle data;

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/daily_checkin_reward_dialog.xml");
    }

    /**
     * data and doubled are read later by setupListeners when the layout is bound.
     */
    public DailyCheckinRewardDialog(RewardBundle data, boolean doubled) {
        this.data = data;
        this.doubled = doubled;
    }

    @Override
    protected void setupListeners() {

        ui.bindViews(this);

        // 显示奖励
        rewardGroup = new DailyCheckinDialog.RewardListActor(data);
        if (rewardGroup != null) {
            ui.contentGroup.addActor(rewardGroup);
            UiUtils.centerInParent(rewardGroup);
            rewardGroup.setOrigin(Align.center);
            rewardGroup.setScale(1.5f);
        }

        if(doubled){
            ui.doubleGroup.setVisible(true);
        }

        // The counters are created before the timed sequence, so the fly effects have targets when
        // they start.
        bindClose();
        // The sequence runs for four seconds in total: the rewards fly at 2 seconds, and at 4
        // seconds the data is submitted and back is made visible.
        this.addAction(sequence(
            delay(2f),
            run(new Runnable() {
                @Override
                public void run() {
                    findCloseButton();
                }
            }),
            delay(2f),
            run(new Runnable() {
                @Override
                public void run() {
                    // 提交用户数据
                    CloudSync.submitUser2();
                    ui.back.setVisible(true);
                }
            })
        ));
    }

    @Override
    protected void onAfterShow() {

        // 返回按钮
        ui.back.addListener(new ClickListener(){
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                // The check-in is recorded only here, when the player leaves the
                                // dialog, and not when the rewards fly.
                                setupGrayBg();
                                CloudSync.submitUser2();
                                close(onClose2);
                            }
                        }
        );
    }

    private void findCloseButton() {
        List<Reward> rewards = data.getRewards();
        for (Reward r : rewards) {
            Actor rewardActor = rewardGroup.findActor(r.getType().code);
            flyRewardItem(r, rewardActor);
        }
    }

    /**
     * 飞行特效：将奖励飞向对应的计数器（钻石、金币或道具）
     */
    private void flyRewardItem(Reward r, Actor item){

        Vector2 itemPos = item.localToStageCoordinates(new Vector2(item.getWidth()/2, item.getHeight()/2));
        // Coins are the default target. Diamonds go to diamondTracker, and both booster types go
        // to boosterTracker, which is cast back to BoosterItem when adding.
        TopBarItem tracker = coinTracker;

        if(r.getType()== RewardType.diamond){
            tracker = diamondTracker;
        }else if(r.getType()== RewardType.boosterA ||
                r.getType()== RewardType.boosterB){
            tracker = boosterTracker;
        }
        Vector2 trackerPos = tracker.getIconStagePosition();

        // The amount, doubled for an ad claim (for example 50 becomes 100), is split by
        // NumberSplitter. One flying icon is made per part, and that part is added when its icon
        // lands.
        final List<Integer> parts = NumberSplitter.splitAmount(doubled?r.getAmount()*2:r.getAmount());
        final TopBarItem effectTarget = tracker;
        final Reward reward = r;
        FlyEffectBase flyEffect = new FlyEffectBase(parts.size()){
            @Override
            protected Actor createItem() {
                Actor item = UiUtils.getImage(reward.getType().image);
                item.setSize(70,70);
                item.setOrigin(Align.center);
                return item;
            }
        }
                .setStagger(0.1f);
        flyEffect.setStartPosition(itemPos)
                .setTargetPosition(trackerPos);

        flyEffect.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            @Override
            public void onArrive(int index) {
                AudioManager.playSound("sound.coin");
                // boosterA adds removeOne boosters and boosterB adds bomb boosters; every other
                // type goes through applyValue.
                if(reward.getType() == RewardType.boosterA){
                    ((BoosterItem)effectTarget).addBooster(BoosterType.removeOne, parts.get(index));
                }else if(reward.getType() == RewardType.boosterB){
                    ((BoosterItem)effectTarget).addBooster(BoosterType.bomb, parts.get(index));
                }else{
                    effectTarget.applyValue(parts.get(index));
                }
            }
        });

        flyEffect.setOnFinished(new Runnable() {
            @Override
            public void run() {
                // Half a second after the last item lands, coinTracker is refreshed with
                // refreshValue.
                DailyCheckinRewardDialog.this.addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新数量
                                coinTracker.refreshValue();
                            }
                        })
                ));
            }
        });

        Stage stage = getStage();
        // Without a stage nothing flies and no counter receives any value.
        if(stage != null) {
            stage.addActor(flyEffect);
            flyEffect.fly();
        }
    }

    /**
     * 完成签到
     */
    private void setupGrayBg() {
        DailyCheckIn.getInstance().checkIn();
    }

    public void setOnClose2(Runnable r){
        this.onClose2 = r;
    }

    private void bindClose() {

        diamondTracker = new DiamondItem();
        coinTracker = new CoinItem();
        boosterTracker = new BoosterItem();

        layoutTrackers();
    }

    /**
     * Stacks the counters downward from y 720 at x 10: diamonds at the top, coins just below,
     * boosters below that. Each counter fades in as it is added.
     */
    private void layoutTrackers(){

        // 重新排版
        diamondTracker.setPosition(10,720-diamondTracker.getHeight());
        coinTracker.setPosition(10, diamondTracker.getY()-coinTracker.getHeight());
        boosterTracker.setPosition(10, coinTracker.getY()-boosterTracker.getHeight());

        this.addActor(diamondTracker);
        diamondTracker.fadeIn();
        this.addActor(coinTracker);
        coinTracker.fadeIn();
        this.addActor(boosterTracker);
        boosterTracker.fadeIn();
    }
}
