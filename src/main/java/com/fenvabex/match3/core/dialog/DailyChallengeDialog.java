/*
 * Shows the daily challenge as five level buttons, a pointer widget marking progress, two reward
 * buttons, a countdown and a coin-priced retry. onBeforeShow reads today's level ids, the finished
 * count and the round count from DailyChallenge, and computeState folds them with hardMode into
 * one state code. setupListeners swaps layout markers for LevelButtons, and refreshState then sets
 * group visibility, button locks and the pointer animation from that code. Each pointer move ends
 * by setting ready, which gates level taps, and reaching a reward flies its items to the coin and
 * diamond panels. Buying a retry spends 200 coins, refreshes the challenge and reruns the same
 * load, compute and refresh sequence.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.uiediter.ActionFactory;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.entity.RewardBundle;
import com.fenvabex.match3.core.enums.LevelState;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.ui.popup.ToastDialog;
import com.fenvabex.match3.core.ui.widget.HeadWidget;
import com.fenvabex.match3.core.ui.widget.LevelButton;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.LevelDataReaderAgent;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.DailyChallenge;
import com.fenvabex.utils.NumberSplitter;

import java.util.ArrayList;
import java.util.List;

//挑战关卡（每日挑战）
public class DailyChallengeDialog extends DialogBase {
    /**
     * Widget references bound from the copied layout by bindViews; every visibility and label
     * change in this dialog goes through it.
     */
    PopupViews.ChallengeResultPopup ui = new PopupViews.ChallengeResultPopup();
    /**
     * The five buttons created in setupListeners, in level order; refreshState walks this list to
     * reset every button to hasPass before applying locks.
     */
    List<LevelButton> levelButtons = new ArrayList<>();
    /**
     * Today's level ids from DailyChallenge; entry i-1 backs button leveli, so at least five
     * entries are needed or List.get throws in setupListeners.
     */
    List<Integer> levelIds;
    /**
     * Levels finished in the current round; button passedCount+1 is the playable one, and
     * onLevelClicked accepts only the zero-based index passedCount.
     */
    int passedCount = 0;
    /**
     * Taken from DailyChallenge.getTimes(); computeState treats any value other than 0 or 1 as a
     * finished challenge.
     */
    int challengeType = 0;//0:普通   1:难
    //0: 进行中   1: 前进到下一关   2/5: 领取第一个奖励   3: 普通全部通过   4/7: 领取第二个奖励   6: 挑战完成

    int state = 0;
    /**
     * Selects the reward-stepping branch of computeState (states 1, 2, 4, 5, 7); buyLevelWithCoins
     * clears it so a bought round lands in state 0, 3 or 6.
     */
    boolean hardMode;

    /**
     * Loaded in setupListeners and only handed to the pointer widget.
     */
    PlayerProfile challengeInfo;
    /**
     * Placed by positionPointer and animated by movePointer or movePointerToLevel3, with its
     * bottom-centre aimed at the bottom-centre of its target.
     */
    HeadWidget pointer;
    TopBarItem diamondPanel;
    TopBarItem coinPanel;

    /**
     * hardMode is fixed here and read by computeState when onBeforeShow runs.
     */
    public DailyChallengeDialog(boolean hardMode) {
        this.hardMode = hardMode;
    }

    @Override
    protected void onBeforeShow() {
        // Reloads all three counters; buyLevelWithCoins calls onBeforeShow again after
        // refreshChallenges, so it must hold no one-time setup.
        levelIds = DailyChallenge.getInstance().getTodayChallenge();
        passedCount = DailyChallenge.getInstance().getFinishedCount();
        challengeType = DailyChallenge.getInstance().getTimes();
        computeState();
    }

    /**
     * In hard mode a count of 2 or 5+ lands on a reward state (2 and 4 in round 0, 5 and 7 in
     * round 1), and counts 0, 1, 3 and 4 give state 1. Example: hardMode, type 1, passedCount 2
     * gives state 5, and movePointer then walks to reward1. A negative count matches no branch and
     * leaves state unchanged.
     */
    private void computeState() {
        if (hardMode) {
            if (challengeType == 0) {//还没有完成普通
                if (passedCount == 0 || passedCount == 1 || passedCount == 3 || passedCount == 4) {
                    state = 1;
                } else if (passedCount == 2) {
                    state = 2;
                } else if (passedCount >= 5) {
                    state = 4;//普通完成了关卡
                }
            } else if (challengeType == 1) {//正在进行或已完成进阶
                if (passedCount == 0 || passedCount == 1 || passedCount == 3 || passedCount == 4) {
                    state = 1;
                } else if (passedCount == 2) {
                    state = 5;
                } else if (passedCount >= 5) {
                    state = 7;//难完成了关卡
                }
            } else {//挑战完成
                state = 7;
            }
        } else {
            if (challengeType == 0) {//普通进行中
                // Non-hard mode never pays out: it only separates in progress (0) from round done
                // (3 or 6).
                if (passedCount >= 0 && passedCount < 5) {
                    state = 0;
                } else if (passedCount >= 5) {
                    state = 3;
                }
            } else if (challengeType == 1) {//进阶进行中
                if (passedCount >= 0 && passedCount < 5) {
                    state = 0;
                } else if (passedCount >= 5) {
                    state = 6;
                }
            } else {//挑战完成
                state = 6;
            }
        }
    }

    @Override
    protected void setupContent() {
        // Builds the dialog's actors from the XML layout; bindViews and the level markers in
        // setupListeners depend on the names it creates.
        UiLayoutCopier.copyLayout(this, "ui/dialog/daily_challenge_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);
        //level button
        for (int i = 1; i <= 5; i++) {
            // Each marker is replaced by a LevelButton with the same name and position, so later
            // findActor("level"+i) calls return the button; levelIds must already be loaded by
            // onBeforeShow.
            Actor marker = super.findActor("level" + i);
            LevelButton button = new LevelButton(levelIds.get(i - 1), i, 0, LevelState.lock);
            button.setName("level" + i);
            button.setPosition(marker.getX(), marker.getY());
            marker.getParent().addActor(button);
            marker.remove();
            levelButtons.add(button);
        }
        // Matches the 200-coin price charged in buyLevelWithCoins.
        ui.onceMoreCoinLabel.setText("x200");

        challengeInfo = PlayerDataStore.getInstance().loadGameState();
        //pointer
        pointer = new HeadWidget(challengeInfo);
        // Disabled touch lets taps over the pointer reach the level buttons beneath it.
        pointer.setTouchable(Touchable.disabled);
        addActor(pointer);


        //coin and diamond
        initPanels();
        // Runs last so the pointer and panels exist before it positions and shows them.
        refreshState();
    }

    /**
     * Places the pointer, starts its move, then sets visibility and button states from state.
     * States 2 and 5 match no visibility branch, so those groups keep their earlier visibility.
     */
    private void refreshState() {
        positionPointer();//放置在合适的位置
        movePointer();//移动到动画
        if (state == 1 || state == 0) {
            ui.timeGroup.setVisible(true);
            ui.rewardFrameGroup.setVisible(false);
            ui.finishGroup.setVisible(false);
            ui.onceMoreGroup.setVisible(false);
            ui.reward1.setVisible(true);
            ui.reward2.setVisible(true);
            pointer.setVisible(true);
            // The first reward sits after level 2, so from a count of 2 onward it is hidden.
            if (passedCount >= 2) {
                ui.reward1.setVisible(false);
            }
        } else if (state == 6 || state == 7) {
            ui.timeGroup.setVisible(false);
            ui.rewardFrameGroup.setVisible(false);
            ui.finishGroup.setVisible(true);
            ui.onceMoreGroup.setVisible(false);
            ui.reward1.setVisible(false);
            ui.reward2.setVisible(false);
            pointer.setVisible(false);
        } else if (state == 3) {
            ui.timeGroup.setVisible(false);
            ui.rewardFrameGroup.setVisible(false);
            ui.finishGroup.setVisible(false);
            ui.onceMoreGroup.setVisible(true);
            ui.reward1.setVisible(false);
            ui.reward2.setVisible(false);
            pointer.setVisible(false);
        } else if (state == 4) {
            ui.timeGroup.setVisible(true);
            ui.rewardFrameGroup.setVisible(false);
            ui.finishGroup.setVisible(false);
            ui.onceMoreGroup.setVisible(false);
            ui.reward1.setVisible(false);
            ui.reward2.setVisible(true);
            pointer.setVisible(true);
        }

        // Every button starts as passed; the branches below overwrite the locked and current ones.
        for (LevelButton button : levelButtons) {
            button.updateState(LevelState.hasPass);
        }

        // Round-end and reward-end states lock all five buttons, so none is shown as current.
        if (state == 3 || state == 4 || state == 6 || state == 7) {
            for (int i = 1; i <= 5; i++) {
                LevelButton button = (LevelButton) super.findActor("level" + i);
                if (button != null) {
                    button.updateState(LevelState.lock);
                }
            }
        } else {
            // Example: passedCount 2 keeps levels 1-2 passed, locks 4-5 and marks 3 current; with
            // 4 done only level 5 is current and nothing is locked.
            if (passedCount + 2 <= 5) {
                for (int i = passedCount + 2; i <= 5; i++) {
                    LevelButton button = (LevelButton) super.findActor("level" + i);
                    if (button != null) {
                        button.updateState(LevelState.lock);
                    }
                }
            }

            //当前
            LevelButton button = (LevelButton) super.findActor("level" + (passedCount + 1));
            if (button != null) {
                button.updateState(LevelState.current);
            }
        }

    }

    /**
     * Jumps the pointer without animation to where movePointer starts: the current level in state
     * 0, the last finished level in state 1, level 2 or 5 just before a reward, and reward2 in
     * states 3 and 6. In state 1 with passedCount 0 the name level0 is not found, so the pointer
     * keeps its position.
     */
    private void positionPointer() {
        Actor actor;
        if (state == 0) {
            actor = super.findActor("level" + (passedCount + 1));
        } else if (state == 1) {
            actor = super.findActor("level" + (passedCount));
        } else if (state == 2 || state == 5) {
            actor = super.findActor("level" + 2);
        } else if (state == 4 || state == 7) {
            actor = super.findActor("level" + 5);
        } else {
            actor = ui.reward2;
        }

        if (actor != null) {
            // Target is the actor's bottom-centre converted into this dialog's coordinates, where
            // the pointer is a direct child.
            Vector2 pos = actor.localToAscendantCoordinates(this, new Vector2(actor.getWidth() / 2, 0));
            pointer.setPosition(pos.x - pointer.getWidth() / 2, pos.y);
        }
    }

    /**
     * Moves the pointer over one second from the spot set by positionPointer and sets ready on
     * arrival; in states 0, 3 and 6 nothing moves and ready is set at once. Example: state 1 with
     * passedCount 3 goes from level3 to level4; state 2 goes from level2 to reward1 and then pays
     * the first reward.
     */
    private void movePointer() {
        Actor actor = null;
        Vector2 pos = null;
        RunnableAction action = null;

        if (state == 1) {
            actor = super.findActor("level" + (passedCount + 1));
            // In state 1 the count is 0, 1, 3 or 4, so level passedCount+1 names an existing
            // button.
            pos = actor.localToAscendantCoordinates(this, new Vector2(actor.getWidth() / 2, 0));
            action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            });
        } else if (state == 2 || state == 5) {
            actor = ui.reward1;
            pos = actor.localToAscendantCoordinates(this, new Vector2(actor.getWidth() / 2, 0));
            action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    // ready is set before the payout starts, so level taps are accepted while the
                    // reward animation plays.
                    ready = true;
                    showFirstRewardThenFinish();
                }
            });
        } else if (state == 4 || state == 7) {//最后一关
            actor = ui.reward2;
            pos = actor.localToAscendantCoordinates(this, new Vector2(actor.getWidth() / 2, 0));
            action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    showSecondRewardThenFinish();
                }
            });
        }

        if (actor != null && action != null) {
            pointer.addAction(
                    Actions.sequence(
                            Actions.moveTo(pos.x - pointer.getWidth() / 2, pos.y, 1),
                            action
                    )
            );
        } else {
            ready = true;
        }
    }

    /**
     * Called after the first payout to carry the pointer from reward1 to level 3, the next
     * playable level after two finished ones.
     */
    private void movePointerToLevel3() {
        Actor actor = super.findActor("level" + 3);
        Vector2 pos = actor.localToAscendantCoordinates(this, new Vector2(actor.getWidth() / 2, 0));
        RunnableAction action = Actions.run(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
        pointer.addAction(
                Actions.sequence(
                        Actions.moveTo(pos.x - pointer.getWidth() / 2, pos.y, 1),
                        action
                )
        );
    }

    /**
     * Offers a retry while the round count is below MAX_TIMES, swapping the countdown for the buy
     * group; at the limit the buy group is hidden and the countdown is left as it was.
     */
    private void refreshBuyState() {
        if (DailyChallenge.getInstance().getTimes() < DailyChallenge.MAX_TIMES) {
            ui.onceMoreGroup.setVisible(true);
            ui.timeGroup.setVisible(false);
        } else {
            ui.onceMoreGroup.setVisible(false);
        }
    }

    private void initPanels() {
        diamondPanel = new DiamondItem(false);
        coinPanel = new CoinItem(false);
        layoutPanels();
    }

    private void layoutPanels() {
        // Diamond panel's top edge sits at y=720 with x=10, and the coin panel hangs directly
        // beneath it.
        diamondPanel.setPosition(10, 720 - diamondPanel.getHeight());
        coinPanel.setPosition(10, diamondPanel.getY() - coinPanel.getHeight());
        addActor(diamondPanel);
        diamondPanel.fadeIn();
        addActor(coinPanel);
        coinPanel.fadeIn();
    }

    /**
     * Rereads both panels' stored values after coins are spent.
     */
    private void resetPanels() {
        diamondPanel.refreshValue();
        coinPanel.refreshValue();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Both labels get the same remaining-time text on every frame.
        ui.timeLabel.setText(DailyChallenge.getInstance().getRemainingTime());
        ui.nextTimeLabel.setText(DailyChallenge.getInstance().getRemainingTime());
    }

    /**
     * Gate for level taps; false until the first pointer move ends or movePointer finds nothing to
     * animate.
     */
    boolean ready;

    /**
     * Opens a level only when ready, outside the round-end states, and for index == passedCount.
     * Example: passedCount 2 means only index 2, button level3, responds.
     */
    private void onLevelClicked(int index) {
        if (!ready) return;

        if (state == 3 || state == 4 || state == 6 || state == 7) {
            return;
        }

        if (index != passedCount) {
            return;
        }

        try {
            AudioManager.playSound("sound.panel.in");
            // Loads the level by id and flags it as a daily-challenge run before handing it to
            // PassConditionDialog.
            LevelDataDefinition definition = LevelDataReaderAgent.getLevelData(levelIds.get(index));
            definition.setDailyChallenge(true);
            // The close callback is empty, so closing the condition dialog leaves this dialog as
            // it was.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            PassConditionDialog dialog = new PassConditionDialog(definition);
            dialog.showDialog();
            dialog.setOnClose(runnable);
            Stage stage = getStage();
            UiUtils.centerInStage(dialog, stage);
            stage.addActor(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAfterShow() {
        // Tapping a reward only previews its contents; payout happens in the ThenFinish methods.
        ui.reward1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.reward1, "CommonClick");
                showFirstReward();
            }
        });

        ui.reward2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.reward2, "CommonClick");
                showSecondReward();
            }
        });

        ui.onceMore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                ActorUtils.addActionByName(ui.onceMoreGroup, "CommonClick");
                buyLevelWithCoins();
            }
        });

        ui.challenge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ActorUtils.addActionByName(ui.challenge, "CommonClick");
                // Always targets passedCount, so it passes the index check in onLevelClicked.
                onLevelClicked(passedCount);
            }
        });

        //levels
        for (int i = 1; i <= 5; i++) {
            final int index = i - 1;
            // findActor now returns the LevelButton that setupListeners put under this name; index
            // is copied into a final local for the listener.
            Actor marker = super.findActor("level" + i);
            marker.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onLevelClicked(index);
                }
            });
        }
    }

    /**
     * Fills the shared reward frame with the first bundle, centres it above reward1 and plays
     * ToastDialogShow between visible(true) and visible(false).
     */
    private void showFirstReward() {
        ui.rewardGroup.clearChildren();
        RewardBundle bundle = DailyChallenge.getInstance().getFirstReward();
        DailyCheckinDialog.RewardListActor listActor = new DailyCheckinDialog.RewardListActor(bundle);
        ui.rewardGroup.addActor(listActor);
        UiUtils.centerInParent(listActor);

        //动画显示
        ui.rewardFrameGroup.toFront();
        ui.rewardFrameGroup.clearActions();
        // Clearing pending actions and starting transparent lets a repeated tap begin the
        // animation again from the start.
        ui.rewardFrameGroup.setColor(Color.CLEAR);
        // Anchor is reward1's top-centre, so the frame's bottom edge rests on top of the button.
        Vector2 parentPos = ui.reward1.localToAscendantCoordinates(this, new Vector2(ui.reward1.getWidth() / 2, ui.reward1.getHeight()));
        ui.rewardFrameGroup.setPosition(parentPos.x - ui.rewardFrameGroup.getWidth() / 2, parentPos.y);

        SequenceAction action = Actions.sequence(
                Actions.visible(true),
                ActionFactory.create("ToastDialogShow"),
                Actions.visible(false)
        );
        ui.rewardFrameGroup.addAction(action);
    }

    /**
     * Same preview as showFirstReward, but with the second bundle and anchored above reward2.
     */
    private void showSecondReward() {
        ui.rewardGroup.clearChildren();
        RewardBundle bundle = DailyChallenge.getInstance().getSecondReward();
        DailyCheckinDialog.RewardListActor listActor = new DailyCheckinDialog.RewardListActor(bundle);
        ui.rewardGroup.addActor(listActor);
        UiUtils.centerInParent(listActor);

        //动画显示
        ui.rewardFrameGroup.toFront();
        ui.rewardFrameGroup.clearActions();
        ui.rewardFrameGroup.setColor(Color.CLEAR);
        Vector2 parentPos = ui.reward2.localToAscendantCoordinates(this, new Vector2(ui.reward2.getWidth() / 2, ui.reward2.getHeight()));
        ui.rewardFrameGroup.setPosition(parentPos.x - ui.rewardFrameGroup.getWidth() / 2, parentPos.y);

        SequenceAction action = Actions.sequence(
                Actions.visible(true),
                ActionFactory.create("ToastDialogShow"),
                Actions.visible(false)
        );
        ui.rewardFrameGroup.addAction(action);
    }

    /**
     * Pays out the first reward: shows the bundle above reward1, flies each item to its panel,
     * then after two seconds hides the frame and reward1, syncs and walks the pointer on to level
     * 3.
     */
    private void showFirstRewardThenFinish() {
        ui.rewardGroup.clearChildren();
        RewardBundle bundle = DailyChallenge.getInstance().getFirstReward();
        DailyCheckinDialog.RewardListActor listActor = new DailyCheckinDialog.RewardListActor(bundle);
        ui.rewardGroup.addActor(listActor);
        UiUtils.centerInParent(listActor);
        ui.rewardFrameGroup.setVisible(true);

        //动画显示
        ui.rewardFrameGroup.toFront();
        Vector2 parentPos = ui.reward1.localToAscendantCoordinates(this, new Vector2(ui.reward1.getWidth() / 2, ui.reward1.getHeight()));
        ui.rewardFrameGroup.setPosition(parentPos.x - ui.rewardFrameGroup.getWidth() / 2, parentPos.y);

        for (Reward reward : bundle.getRewards()) {
            // Each icon is looked up by its reward type code, so RewardListActor must name its
            // children that way; a missing name passes a null actor to flyRewardItem.
            Actor actor = ui.rewardGroup.findActor(reward.getType().code);
            flyRewardItem(reward, actor);
        }


        addAction(Actions.sequence(
                Actions.delay(2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ui.rewardFrameGroup.setVisible(false);
                        ui.reward1.setVisible(false);
                        CloudSync.submitUser2();
                        movePointerToLevel3();
                    }
                })
        ));
    }

    /**
     * Pays out the second reward the same way, then hides the pointer, offers a retry through
     * refreshBuyState and sets ready with no further pointer move.
     */
    private void showSecondRewardThenFinish() {
        ui.rewardGroup.clearChildren();
        RewardBundle bundle = DailyChallenge.getInstance().getSecondReward();
        DailyCheckinDialog.RewardListActor listActor = new DailyCheckinDialog.RewardListActor(bundle);
        ui.rewardGroup.addActor(listActor);
        UiUtils.centerInParent(listActor);
        ui.rewardFrameGroup.setVisible(true);

        //动画显示
        ui.rewardFrameGroup.toFront();
        Vector2 parentPos = ui.reward2.localToAscendantCoordinates(this, new Vector2(ui.reward2.getWidth() / 2, ui.reward2.getHeight()));
        ui.rewardFrameGroup.setPosition(parentPos.x - ui.rewardFrameGroup.getWidth() / 2, parentPos.y);

        for (Reward reward : bundle.getRewards()) {
            Actor actor = ui.rewardGroup.findActor(reward.getType().code);
            flyRewardItem(reward, actor);
        }

        addAction(Actions.sequence(
                Actions.delay(2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ui.rewardFrameGroup.setVisible(false);
                        ui.reward2.setVisible(false);
                        pointer.setVisible(false);
                        CloudSync.submitUser2();
                        refreshBuyState();
                        ready = true;
                    }
                })
        ));
    }

    /**
     * Splits the amount with NumberSplitter and flies one icon per share from the item's spot in
     * the frame to its panel, adding that share on each arrival. Diamonds go to the diamond panel,
     * and every other type goes to the coin panel.
     */
    private void flyRewardItem(final Reward reward, Actor actor) {
        Vector2 startPos = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));

        TopBarItem targetPanel = coinPanel;
        if (reward.getType() == RewardType.diamond) {
            targetPanel = diamondPanel;
        }
        final TopBarItem finalTargetPanel = targetPanel;
        Vector2 targetPos = targetPanel.getIconStagePosition();
        final List<Integer> splitAmounts = NumberSplitter.splitAmount(reward.getAmount());
        FlyEffectBase flyEffectBase = new FlyEffectBase(splitAmounts.size()) {
            @Override
            protected Actor createItem() {
                Actor item = UiUtils.getImage(reward.getType().image);
                item.setSize(70, 70);
                item.setOrigin(Align.center);
                return item;
            }
        };
        flyEffectBase.setStagger(0.1f);
        flyEffectBase.setStartPosition(startPos).setTargetPosition(targetPos);
        flyEffectBase.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            @Override
            public void onArrive(int index) {
                AudioManager.playSound("sound.coin");
                // index selects this icon's share from splitAmounts.
                finalTargetPanel.applyValue(splitAmounts.get(index));
            }
        });

        flyEffectBase.setOnFinished(new Runnable() {
            @Override
            public void run() {
                // Half a second after the last arrival the coin panel rereads its stored value;
                // the diamond panel is not reread here.
                DailyChallengeDialog.this.addAction(
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        //重新加载数据
                                        coinPanel.refreshValue();
                                    }
                                })
                        )
                );

            }
        });

        Stage stage = getStage();
        // Without a stage the effect is never added, so no arrivals fire and neither panel
        // changes.
        if (stage != null) {
            stage.addActor(flyEffectBase);
            flyEffectBase.fly();
        }
    }


    /**
     * With at least 200 coins, spends them, syncs, refreshes the challenge and rebuilds the dialog
     * in non-hard mode; otherwise a toast offers a trip to the level screen.
     */
    private void buyLevelWithCoins() {
        if (PlayerDataStore.getInstance().getCoin() >= 200) {
            AudioManager.playSound("sound.buy.success");
            PlayerDataStore.getInstance().spendCoin(200);
            CloudSync.submitUser2();
            resetPanels();
            DailyChallenge.getInstance().refreshChallenges();
            // Clearing hardMode makes computeState choose among states 0, 3 and 6.
            hardMode = false;
            onBeforeShow();//更新数据
            computeState();
            refreshState();

            // Adds a further listener to the first button, alongside the one from onAfterShow.
            Actor marker = super.findActor("level1");
            final int levelIndex = levelIds.get(passedCount);
            marker.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.playSound("sound.button.click");
                    onLevelClicked(levelIndex);
                }
            });
        } else {
            String content = GoodLogic.localization.getString("strings/msg_coin_not_enough");
            new ToastDialog().setText(content).setOnConfirm(new Runnable() {
                @Override
                public void run() {
                    // Confirming the toast leaves this dialog's screen for the level screen.
                    Match3Game game = GlobalHolder.getValueAs(Match3Game.class);
                    game.showScreen(game.levelScreen);
                }
            }).showOn(getStage().getRoot());
        }
    }

}
