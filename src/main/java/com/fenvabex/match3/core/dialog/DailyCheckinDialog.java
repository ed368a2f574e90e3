/*
 * Builds the seven-day check-in popup and handles claiming today's reward. onBeforeShow reads the
 * check-in state from DailyCheckIn. setupListeners creates one DayItem per day slot, using a
 * DaySevenItem for the last, and shows either the claim buttons or the already-claimed group.
 * onAfterShow wires the buttons. A normal or ad-doubled claim animates the current day's cover
 * away and, one second later, opens a DailyCheckinRewardDialog whose close reveals remindGroup;
 * tapping any day slot pops a toast listing that day's rewards above it.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.entity.RewardBundle;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.DailyCheckIn;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * 每日签到弹窗
 * 7天进度展示，第7天特殊处理
 */
public class DailyCheckinDialog extends DialogBase {

    PopupViews.DailyCheckInPopup ui = new PopupViews.DailyCheckInPopup();

    /**
     * 每天的签到项
     */
    List<DayItem> days = new ArrayList<>();

    /**
     * Number of consecutive days already checked in, which is also the zero-based index into days
     * and DailyCheckIn.getReward of the day claimable now. For example, 2 means days 1 and 2 are
     * done and days.get(2), the day-3 item, is claimed next.
     */
    int currentDay = 1;
    boolean canClaim;
    /**
     * The reward toast currently on the stage, kept so that a new tap removes it before showing
     * another.
     */
    Actor toast;
    DailyCheckIn dataManager;

    /**
     * Set through setOnClose and handed to close when the confirm button is tapped.
     */
    Runnable closeCallback;

    @Override
    protected void onBeforeShow() {
        dataManager = DailyCheckIn.getInstance();
        canClaim = dataManager.isCheckInAvailable();
        currentDay = dataManager.getConsecutiveDays();
        // After a full week the cycle restarts: every slot shows as unclaimed and index 0, day 1,
        // is the next to claim.
        if (currentDay >= 7)
            currentDay = 0;
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/daily_checkin_dialog.xml");
    }

    /**
     * Reads currentDay, which onBeforeShow fills. Day i from 1 to 7 is marked claimed when i <=
     * currentDay, so with currentDay 3 days 1 to 3 show rewards and a tick while days 4 to 7 keep
     * their cover. Each item is attached to the layout node named "day" + i, which the XML layout
     * must contain.
     */
    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        for (int i = 1; i <= 7; i++) {
            DayItem dayItem;
            boolean claimed = false;
            // 已签到天数
            if (currentDay >= i) {
                claimed = true;
            }
            // Day seven gets its own subclass with a different layout and a nine-patch cover.
            if (i == 7) {
                dayItem = new DaySevenItem(i, claimed);
            } else {
                dayItem = new DayItem(i, claimed);
            }
            days.add(dayItem);
            Group dayNode = (Group) findActor("day" + i);
            dayNode.addActor(dayItem);
            UiUtils.centerInParent(dayItem);
        }
        findCloseButton();
    }

    /**
     * Shows the claim buttons only when a check-in is available, otherwise the already-checked-in
     * group. The double-reward group appears only when a video ad is ready or
     * GameConstants.cheatsEnabled is set.
     */
    private void findCloseButton() {

        if (canClaim) {
            // 显示领取按钮
            ui.btnGroup.setVisible(true);
            ui.hasCheckInGroup.setVisible(false);
            // 设置观看广告按钮状态
            if (AdHelper.isVideoAdReady() || GameConstants.cheatsEnabled) {
                ui.doubleRewardGroup.setVisible(true);
            } else {
                ui.doubleRewardGroup.setVisible(false);
            }
        } else {
            // 显示已签到按钮
            ui.btnGroup.setVisible(false);
            ui.hasCheckInGroup.setVisible(true);
        }

        if (currentDay > 0) {
            for (int i = 1; i <= currentDay; i++) {
                Actor dayActor = findActor("day" + i);
            }
        }
    }

    /**
     * Listeners are added here, after setupListeners has bound the ui fields. Both claim buttons
     * end up claiming the day at index currentDay.
     */
    @Override
    protected void onAfterShow() {
        // 双倍奖励按钮
        ui.doubleReward.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                bindClose();
            }
        });

        // 普通奖励按钮
        ui.reward.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                setupGrayBg();
            }
        });

        // 确认按钮
        ui.confirm.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                close(closeCallback);
            }
        });

        // 每日点击显示Toast
        for (int i = 1; i <= 7; i++) {
            Actor dayActor = findActor("day" + i);
            // Copied into a final local so each listener keeps its own day number instead of
            // reading the loop variable.
            final int dayNum = i;
            dayActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    showToast(dayActor, dayNum);
                }
            });
        }
    }

    /**
     * 普通领取
     */
    private void setupGrayBg() {

        // Hidden first so the claim cannot be started a second time while the animation and the
        // reward popup are pending.
        ui.btnGroup.setVisible(false);

        // 播放领取动画
        days.get(currentDay).playClaimAnimation();

        // 显示领取奖励弹窗（非双倍）
        RewardBundle bundle = dataManager.getReward(currentDay);
        // The bundle comes from index currentDay, the same slot just animated, and the popup shows
        // it without doubling.
        showRewardPopup(bundle, false);
    }

    /**
     * 双倍领取：观看视频广告成功后领取双倍奖励
     */
    private void bindClose() {
        // Hiding the buttons at once blocks a second tap while the ad plays; the failure branch
        // below restores them.
        ui.btnGroup.setVisible(false);

        // Receives the ad result. The work is posted with Gdx.app.postRunnable so that the scene2d
        // actor changes run on the libGDX render thread, whichever thread delivers the result.
        GoodLogicCallback gc = new GoodLogicCallback() {

            @Override
            public void callback(CallbackData cd) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // On success the same animation and reward lookup as the normal claim run,
                        // but the popup is told to double the amounts.
                        if (cd.result) {
                            // 播放领取动画
                            days.get(currentDay).playClaimAnimation();

                            RewardBundle bundle = dataManager.getReward(currentDay);
                            showRewardPopup(bundle, true);
                        } else {
                            // 领取失败，恢复按钮
                            ui.btnGroup.setVisible(true);
                            // After a failure the double-reward option is offered again only if an
                            // ad is ready now or GameConstants.cheatsEnabled is set.
                            if (AdHelper.isVideoAdReady() || GameConstants.cheatsEnabled) {
                                ui.doubleRewardGroup.setVisible(true);
                            } else {
                                ui.doubleRewardGroup.setVisible(false);
                            }
                            // 提示失败信息
                            String msg = GoodLogic.localization.getString(cd.msg);
                            new Toast().setText(msg).showError(getStage());
                        }
                    }
                });
            }
        };

        // With GameConstants.cheatsEnabled set, the ad is skipped and the callback runs directly
        // with a success result, so the doubled claim goes ahead at once.
        if (GameConstants.cheatsEnabled) {
            GoodLogicCallback.CallbackData cd = new GoodLogicCallback.CallbackData();
            cd.result = true;
            cd.msg = "strings/msg_oper_succeed";
            gc.callback(cd);
        } else {
            if (AdHelper.isVideoAdReady()) {
                AdHelper.showVideoAd(gc);
            } else {
                // No ad is available: the buttons return without the double-reward group, which
                // leaves only the normal claim.
                ui.btnGroup.setVisible(true);
                ui.doubleRewardGroup.setVisible(false);
            }
        }
    }

    /**
     * 显示领取奖励弹窗
     */
    private void showRewardPopup(final RewardBundle bundle, final boolean doubled) {
        // The one-second delay lets the 0.3-second cover animation finish before the reward dialog
        // appears. The reward dialog is centred and added to this dialog's stage, and closing it
        // shows remindGroup here.
        this.addAction(delay(1f, run(new Runnable() {
            @Override
            public void run() {
                // 显示DailyCheckinRewardDialog
                DailyCheckinRewardDialog dialog = new DailyCheckinRewardDialog(bundle, doubled);
                dialog.showDialog();
                dialog.setOnClose2(new Runnable() {
                    @Override
                    public void run() {
                        ui.remindGroup.setVisible(true);
                    }
                });
                UiUtils.centerInStage(dialog, getStage());
                getStage().addActor(dialog);
            }
        })));
    }


    /**
     * Pulses the tapped slot to 1.2 scale and back over 0.4 seconds and replaces any earlier
     * toast. The new toast's bottom edge is placed at the top centre of the slot in stage
     * coordinates, so it sits above the slot whatever the slot's parent is.
     */
    private void showToast(Actor content, int dayNum) {

        // 缩放Action
        content.addAction(sequence(
                scaleTo(1.2f, 1.2f, 0.2f),
                scaleTo(1f, 1f, 0.2f)
        ));

        // 显示奖励信息
        if (toast != null) {
            toast.remove();
        }

        toast = createRewardToast(dayNum);

        // 获取日期项顶部中心位置
        Vector2 dayPos = content.localToStageCoordinates(
                new Vector2(content.getWidth() / 2, content.getHeight()));

        // Subtracting half the toast width centres it horizontally; for example, a slot top centre
        // at x 300 and a 200-wide toast give x 200.
        toast.setPosition(dayPos.x - toast.getWidth() / 2, dayPos.y);

        getStage().addActor(toast);
        // Starts fully transparent, then the named "ToastDialogShow" action from ActorUtils is
        // applied to it.
        toast.setColor(Color.CLEAR);

        ActorUtils.addActionByName(toast, "ToastDialogShow");
    }

    /**
     * Both the confirm button and the close button run this when the dialog closes.
     */
    @Override
    public void setOnClose(Runnable r) {
        // Kept in a field as well as passed to the base class, so the confirm button can close
        // with the same callback.
        this.closeCallback = r;
        super.setOnClose(r);
    }

    // create a toast to show rewards
    private Actor createRewardToast(int day) {
        // The toast is a "rewardDialog" group from UIFactory, with the day's reward list centred
        // in its "contentGroup" child. day is 1-based, so day - 1 is the reward index.
        Group toast = UIFactory.getActor("rewardDialog", Group.class);
        DailyCheckIn dataManager = DailyCheckIn.getInstance();
        RewardBundle bundle = dataManager.getReward(day - 1);
        RewardListActor rewardList = new RewardListActor(bundle);
        ((Group) toast.findActor("contentGroup")).addActor(rewardList);
        UiUtils.centerInParent(rewardList);
        return toast;
    }

    /**
     * 横行布局
     */
    public static void layoutHorizontally(Group pa, List<Actor> items, float margin) {
        // Places items left to right at y 0, each step being the first item's width plus margin,
        // and sizes the parent to fit; every item is treated as having the first item's width and
        // height. For example, three 80-wide items with margin 10 get x 0, 90 and 180, and the
        // width is 80*3 + 10*3 - 10 = 260. A null or empty list leaves the parent untouched.
        if (items != null && items.size() > 0) {
            Actor child = items.get(0);
            float w = child.getWidth(), h = child.getHeight();
            float totalWidth = w * items.size() + margin * items.size() - 1 * margin;
            float x = 0;
            for (int i = 0; i < items.size(); i++) {
                child = items.get(i);
                child.setPosition(x, 0);
                x += margin + w;
            }
            pa.setSize(totalWidth, h);
        }
    }

    // reward bundle
    static class RewardListActor extends BaseActor {

        List<Actor> rewards = new ArrayList<>();

        RewardBundle reward;

        public RewardListActor(RewardBundle reward) {
            this.reward = reward;
            populateRewards();
        }

        /**
         * One RewardItemActor per reward is added and laid out in a row with a 10 gap. The origin
         * is then centred so that later setScale calls, 0.6 in DayItem and 1.5 in the reward
         * dialog, scale the row around its middle.
         */
        private void populateRewards() {
            List<Reward> rl = reward.getRewards();
            if (rl != null && rl.size() > 0) {
                for (Reward r : rl) {
                    RewardItemActor rc = new RewardItemActor(r);
                    rewards.add(rc);
                    this.addActor(rc);
                }
                layoutHorizontally(this, rewards, 10);
            }
            setOrigin(Align.center);
        }
    }

    /**
     * A single reward shown as its type's icon and a "+amount" label, built from the "rewardItem"
     * layout.
     */
    static class RewardItemActor extends BaseActor {

        Reward reward;

        PopupViews.NumImagePanel panel = new PopupViews.NumImagePanel();

        public RewardItemActor(Reward reward) {
            this.reward = reward;
            loadLayout();
            bindReward();
        }

        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this, "rewardItem");
        }

        protected void bindReward() {
            panel.bindViews(this);
            panel.numLabel.setText("+" + reward.getAmount());
            panel.img.setDrawable(UiUtils.getDrawable(reward.getType().image));
            // The image takes the reward type code as its name, so that DailyCheckinRewardDialog
            // can find it with findActor and start the fly effect from its position.
            panel.img.setName(reward.getType().code);
        }
    }

    /**
     * 每日签到项
     */
    class DayItem extends BaseActor {

        int day;    //天数：1-7

        boolean claimed;

        // UI ref
        PopupViews.RewardCoverPanelB ui;

        Actor rewardList;
        RewardBundle reward;

        public DayItem(int day, boolean claimed) {
            this.day = day;
            this.claimed = claimed;
            // DailyCheckIn rewards are zero-based, hence day - 1.
            this.reward = DailyCheckIn.getInstance().getReward(day - 1);
            // The order of these three calls matters: subclasses override each one, and
            // DaySevenItem creates its panel inside bindViews, which bindIcon then uses.
            loadLayout();
            bindViews();
            bindIcon();
        }

        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this, "day");
        }

        /**
         * The reward list is scaled to 0.6 inside rewardGroup and kept in the rewardList field for
         * the claim animation. Claimed days hide the cover and label and show the rewards and
         * tick; unclaimed days show only the cover and label.
         */
        protected void bindViews() {
            ui = new PopupViews.RewardCoverPanelB();
            ui.bindViews(this);
            // bind ui
            ui.label.setText(GoodLogic.localization.getString("strings/label_which_day", day));
            RewardListActor rewardList = new RewardListActor(reward);
            rewardList.setScale(0.6f);
            ui.rewardGroup.addActor(rewardList);
            UiUtils.centerInParent(rewardList);
            this.rewardList = rewardList;
            // bind state
            if (claimed) {
                ui.cover.setVisible(false);
                ui.label.setVisible(false);
                rewardList.setVisible(true);
                ui.yes.setVisible(true);
            } else {
                ui.cover.setVisible(true);
                ui.label.setVisible(true);
                rewardList.setVisible(false);
                ui.yes.setVisible(false);
            }
        }

        protected void bindIcon() {
            ui.cover.setDrawable(UiUtils.getDrawable("common/day" + day));
        }

        /**
         * 播放领取动画
         */
        public void playClaimAnimation() {
            // Switches the slot to the claimed look, then slides the cover 200 down while fading
            // it out over 0.3 seconds and removes it from its parent. Because the cover is removed
            // rather than hidden, this item cannot show it again.
            ui.label.setVisible(false);
            rewardList.setVisible(true);
            ui.yes.setVisible(true);
            ui.cover.addAction(
                sequence(
                    parallel(
                        Actions.moveBy(0, -200, 0.3f, Interpolation.pow2In),
                        Actions.alpha(0, 0.3f, Interpolation.pow2In)
                    ),
                    Actions.removeActor()
                )
            );
        }
    }

    /**
     * Day-seven slot that loads the "day7" layout, binds a RewardCoverPanel alongside the base
     * views, and draws its cover as a nine-patch with 30-pixel borders so it stretches without
     * distorting the corners.
     */
    class DaySevenItem extends DayItem {

        PopupViews.RewardCoverPanel sevenDayPanel;

        public DaySevenItem(int day, boolean claimed) {
            super(day, claimed);
        }

        @Override
        protected void loadLayout() {
            UiLayoutCopier.copyLayoutByType(this, "day7");
        }

        @Override
        protected void bindViews() {
            // The base bindViews runs first to build the reward list and the claimed state.
            // sevenDayPanel has no field initializer, so the value assigned here during the super
            // constructor survives; an initializer would run after the super constructor and
            // replace it.
            super.bindViews();
            sevenDayPanel = new PopupViews.RewardCoverPanel();
            sevenDayPanel.bindViews(this);
        }

        @Override
        protected void bindIcon() {
            sevenDayPanel.cover.setDrawable(UiUtils.getNinePatchDrawable("common/day" + day, 30, 30, 30, 30));
        }
    }
}
