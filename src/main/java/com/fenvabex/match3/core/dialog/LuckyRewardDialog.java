/*
 * Runs a post-level reward screen where the player opens up to three boxes in turn. The reward
 * each pick grants is fixed by pick order in initRewards, not by which box was clicked. The
 * constructor builds everything in sequence: rewards, layout, view binding with groups hidden, the
 * three top-bar panels, listeners, then a delayed panel intro. pickReward gates clicks with
 * canPick and pickedCount, and animateReward plays the gift animation and, on its "open" event,
 * calls grantReward to fly the reward into its panel. Each further box needs a rewarded video or
 * cheats to re-enable picking, and the next button advances to the following level.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.GoodLogicCallback;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.hud.items.BoosterItem;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.ui.popup.Toast;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.FirstRewardManager;
import com.fenvabex.utils.NumberSplitter;
import com.fenvabex.utils.RewardFactory;
import com.esotericsoftware.spine.AnimationState;

import java.util.List;

public class LuckyRewardDialog extends BaseActor {

    PopupViews.LuckyBoxPopup view = new PopupViews.LuckyBoxPopup();
    /**
     * Counts the boxes opened so far, from 0 to 3. It selects the reward for the next pick, and at
     * 3 the watch-ad group stays hidden.
     */
    int pickedCount = 0;
    /**
     * Cleared on every pick and set again only after a successful video or cheat, so each unlock
     * opens one box.
     */
    boolean canPick = true;
    Reward diamondReward;
    Reward coinReward;
    Reward boosterReward;
    /**
     * Optional follow-ups that run after the matching reward's fly-in ends; null means nothing
     * extra happens.
     */
    Runnable diamondCallback;
    Runnable coinCallback;
    Runnable boosterCallback;
    TopBarItem topPanel;
    TopBarItem middlePanel;
    BoosterItem bottomPanel;
    LevelStage game;

    /**
     * hideViewParts binds the view against this actor, so initLayout copies the layout first;
     * listeners are bound only after the panels they refresh exist.
     */
    public LuckyRewardDialog(LevelStage game) {
        this.game = game;
        initRewards();
        initLayout();
        hideViewParts();
        createPanels();
        bindListeners();
        showIntro();
    }

    private void initRewards() {
        // When both counts are positive, the first pick gives diamonds equal to getMovesUsed and
        // the second gives coins equal to getComboCount. For example, 4 and 7 give 4 diamonds,
        // then 7 coins, then a random reward. Only the third pick then adds a lottery play.
        int diamondCount = game.levelContext.goalTracker.getMovesUsed();
        int coinCount = game.levelContext.goalTracker.getComboCount();
        if (diamondCount > 0 && coinCount > 0) {
            diamondReward = new Reward(RewardType.diamond, diamondCount);
            coinReward = new Reward(RewardType.coin, coinCount);
            boosterReward = RewardFactory.createRandomReward();
            boosterCallback = new Runnable() {
                public void run() {
                    grantBonusPlay();
                }
            };
        } else {
            // Otherwise factory rewards fill all three picks, and both the second and third picks
            // add a lottery play.
            diamondReward = RewardFactory.createCoinReward();
            coinReward = RewardFactory.createRandomReward();
            boosterReward = RewardFactory.createRandomReward();
            coinCallback = new Runnable() {
                public void run() {
                    grantBonusPlay();
                }
            };
            boosterCallback = new Runnable() {
                public void run() {
                    grantBonusPlay();
                }
            };

        }
    }

    private void initLayout() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/success_reward_dialog.xml");
    }

    private void hideViewParts() {
        view.bindViews(this);
        view.openGroup.setVisible(false);
        view.giftGroup.setVisible(false);
        view.rewardGroup.setVisible(false);
    }

    private void createPanels() {
        topPanel = new DiamondItem();
        middlePanel = new CoinItem();
        bottomPanel = new BoosterItem();
    }

    private void showPanels() {
        // The panels stack downward at x 10: the first panel's top sits at y 720, and each next
        // panel's top meets the bottom of the one above.
        topPanel.setPosition(10, 720 - topPanel.getHeight());
        middlePanel.setPosition(10, topPanel.getY() - middlePanel.getHeight());
        bottomPanel.setPosition(10, middlePanel.getY() - bottomPanel.getHeight());
        addActor(topPanel);
        topPanel.fadeIn();
        addActor(middlePanel);
        middlePanel.fadeIn();
        addActor(bottomPanel);
        bottomPanel.fadeIn();
    }

    private void hidePanels() {
        topPanel.fadeOut();
        middlePanel.fadeOut();
        bottomPanel.fadeOut();
    }

    private void refreshPanels() {
        topPanel.refreshValue();
        middlePanel.refreshValue();
        bottomPanel.refreshValue();
    }

    private void bindListeners() {
        view.next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // 发放首次通关奖励
                FirstRewardManager.getInstance().grantFirstReward(game.levelContext.levelNumber);
                CloudSync.submitUser2();
                // On level 5 the rate dialog is shown instead and this click does not advance; the
                // next click takes the normal path.
                if (shouldShowRateDialog()) {
                    showRateDialog();
                } else {
                    AdHelper.showAdByLevel(game.levelContext.levelNumber, true);
                    hidePanelsThen(new Runnable() {
                        @Override
                        public void run() {
                            // Levels wrap around: past GameConfig.designSize the next level is 1,
                            // so a designSize of 100 and level 100 give 1.
                            int nextLevel = game.levelContext.levelNumber + 1;
                            if (nextLevel > GameConfig.designSize) {
                                nextLevel = 1;
                            }
                            Match3Game matchGame = (Match3Game) GlobalHolder.getValue();
                            matchGame.levelScreen.setTargetLevel(nextLevel);
                            // A room unlock is flagged only when the cleared level equals the
                            // saved pass level, the level was not skipped, and the level is not 1,
                            // 9, 14 or 29.
                            if (PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel() == game.levelContext.levelNumber) {
                                if (!game.levelContext.isSkipping && game.levelContext.levelNumber != 1
                                        && !game.levelContext.isSkipping && game.levelContext.levelNumber != 9
                                        && !game.levelContext.isSkipping && game.levelContext.levelNumber != 14
                                        && !game.levelContext.isSkipping && game.levelContext.levelNumber != 29) {
                                    matchGame.levelScreen.setRoomUnlockPending(true);
                                }

                            }
                            matchGame.showScreen(matchGame.levelScreen);
                        }
                    });
                }
            }
        });

        view.boxGroup1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // All three boxes call pickReward; what they grant depends on pickedCount, not on
                // the box.
                pickReward(view.box1);
            }
        });

        view.boxGroup2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pickReward(view.box2);
            }
        });

        view.boxGroup3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pickReward(view.box3);
            }
        });

        view.openMore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");
                // postRunnable moves the result onto the render thread before touching widgets.
                // Success re-enables picking and hides the reward group; failure shows a localized
                // error toast.
                GoodLogicCallback callback = new GoodLogicCallback() {
                    @Override
                    public void callback(final CallbackData callbackData) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (callbackData.result) {
                                    canPick = true;
                                    view.rewardGroup.setVisible(false);
                                } else {
                                    String str = GoodLogic.localization.getString(callbackData.msg);
                                    Toast toast = new Toast().setText(str);
                                    toast.showError(getStage());
                                }
                            }
                        });
                    }
                };
                // With cheats on, a success result is built and delivered at once without an ad;
                // without a ready video, the click does nothing.
                if (GameConstants.cheatsEnabled) {
                    GoodLogicCallback.CallbackData callbackData = new GoodLogicCallback.CallbackData();
                    callbackData.result = true;
                    callbackData.msg = "strings/msg_oper_succeed";
                    callback.callback(callbackData);
                } else {
                    if (AdHelper.isVideoAdReady()) {
                        AdHelper.showVideoAd(callback);
                    }
                }
            }
        });
    }

    /**
     * Runs after each reward's fly-in. act also keeps the watch-ad group hidden once pickedCount
     * reaches 3.
     */
    private void onRewardCollected() {
        view.rewardGroup.setVisible(true);
        if (pickedCount >= 3) {
            view.openMoreGroup.setVisible(false);
        }
    }

    public void showIntro() {
        // The panels appear 0.2 s later through an action, which runs only while this actor is
        // acted on by a stage.
        addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                showPanels();
            }
        })));
    }

    /**
     * The runnable runs straight after hidePanels returns, within the same call.
     */
    public void hidePanelsThen(Runnable runnable) {
        hidePanels();
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Adds one lottery play in the player store; used as a reward follow-up.
     */
    private void grantBonusPlay() {
        PlayerDataStore.getInstance().addLotteryTimes(1);
    }

    private boolean shouldShowRateDialog() {
        // Only for level 5 while the rate dialog was never shown. showRateDialog saves a count of
        // one, so this is false on the next clear.
        return game.levelContext.levelNumber == 5 && PlayerDataStore.getInstance().loadGameState().getRateShownCount() == 0;
    }

    /**
     * The rate dialog is added as a child at this actor's origin and fades from clear to opaque
     * over 0.2 s with exp5 easing.
     */
    private void showRateDialog() {
        PlayerProfile gameState = PlayerDataStore.getInstance().loadGameState();
        RateDialog rateDialog = new RateDialog();
        rateDialog.showDialog();
        rateDialog.setPosition(0, 0);
        addActor(rateDialog);
        rateDialog.setColor(Color.CLEAR);
        rateDialog.addAction(Actions.alpha(1f, 0.2f, Interpolation.exp5));
        gameState.setRateShownCount(1);
        PlayerDataStore.getInstance().saveGameState(gameState);
    }

    /**
     * pickedCount values 0, 1 and 2 select the first, second and third reward. At 3 or more, the
     * click still takes the lock and plays the sound but grants nothing.
     */
    private void pickReward(Actor box) {
        if (!canPick) {
            return;
        }
        canPick = false;
        if (pickedCount == 0) {
            animateReward(box, diamondReward, diamondCallback);
        } else if (pickedCount == 1) {
            animateReward(box, coinReward, coinCallback);
        } else if (pickedCount == 2) {
            animateReward(box, boosterReward, boosterCallback);
        }
        AudioManager.playSound("sound.lottery.lucky");
    }

    /**
     * pickedCount rises before the reward is granted, so act and onRewardCollected already see the
     * new count. The box shrinks and fades over 0.1 s, and the reward is granted only when the
     * gift animation fires an event named "open".
     */
    private void animateReward(Actor actor, final Reward reward, final Runnable callback) {
        pickedCount++;
        view.openGroup.setVisible(true);

        actor.addAction(Actions.parallel(
                Actions.scaleTo(0, 0, 0.1f),
                Actions.alpha(0, 0.1f)
        ));

        AnimationState.TrackEntry entry = view.gift.playAnimation("open", false);
        view.gift.playOnTrackWithMix(0, "explode", false, 3);
        entry.setListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
                if (event.getData().getName().equals("open")) {
                    game.levelContext.goalTracker.getMovesUsed();
                    grantReward(reward, new Runnable() {
                        @Override
                        public void run() {
                            onRewardCollected();
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null or non-positive reward skips the animation but still runs the callback, so the
     * collected flow continues.
     */
    private void grantReward(final Reward reward, final Runnable callback) {
        if (reward == null || reward.getAmount() <= 0) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        view.numLabel.setVisible(false);
        view.numLabel.setText("x " + reward.getAmount());
        view.numLabel2.setText("x " + reward.getAmount());
        view.giftImg.setDrawable(UiUtils.getDrawable(reward.getType().image));
        view.giftImg2.setDrawable(UiUtils.getDrawable(reward.getType().image));

        // 钻石飞向上方面板，道具飞向道具面板，其余飞向金币面板
        TopBarItem rewardTarget = middlePanel;
        // Both booster types target bottomPanel, a BoosterItem, which the casts in onArrive rely
        // on; every other type goes to the coin panel.
        if (reward.getType() == RewardType.diamond) {
            rewardTarget = topPanel;
        } else if (reward.getType() == RewardType.boosterA || reward.getType() == RewardType.boosterB) {
            rewardTarget = bottomPanel;
        }
        final TopBarItem target = rewardTarget;
        // The target icon position is read here, before the giftGroup animation, and reused as the
        // flight's destination.
        final Vector2 iconPosition = target.getIconStagePosition();

        RunnableAction flyAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                view.numLabel.setVisible(true);
                // 发放金币/钻石的飞行动画
                Vector2 startPos = view.giftImg.localToStageCoordinates(new Vector2(view.giftImg.getWidth() / 2f, view.giftImg.getHeight() / 2f));
                // Each piece from splitAmount flies on its own, 0.1 s apart, and onArrive adds
                // only that piece's value.
                final List<Integer> list = NumberSplitter.splitAmount(reward.getAmount());
                FlyEffectBase flyEffect = new FlyEffectBase(list.size()) {
                    @Override
                    protected Actor createItem() {
                        Actor img = UiUtils.getImage(reward.getType().image);
                        img.setSize(80, 80);
                        img.setOrigin(Align.center);
                        return img;
                    }
                }.setStagger(0.1f).setFlyDuration(0.6f);
                flyEffect.setStartPosition(startPos).setTargetPosition(iconPosition);

                flyEffect.setArrivalListener(new FlyEffectBase.ArrivalListener() {
                    @Override
                    public void onArrive(int index) {
                        AudioManager.playSound("sound.coin");
                        // Booster pieces are added as removeOne for boosterA and bomb for
                        // boosterB; other types add to the panel's value.
                        if (reward.getType() == RewardType.boosterA) {
                            ((BoosterItem) target).addBooster(BoosterType.removeOne, (int) list.get(index));

                        } else if (reward.getType() == RewardType.boosterB) {
                            ((BoosterItem) target).addBooster(BoosterType.bomb, (int) list.get(index));

                        } else {
                            target.applyValue(list.get(index));
                        }
                    }
                });
                flyEffect.setOnFinished(new Runnable() {
                    @Override
                    public void run() {
                        // After the last piece arrives, the panels reload their values, then the
                        // callback shows the reward group.
                        refreshPanels();
                        if (callback != null) callback.run();
                    }
                });
                getStage().addActor(flyEffect);
                flyEffect.fly();
            }
        });
        // Timeline: giftGroup pops from scale 0 while rising 200 over 0.3 s, waits 1 s, launches
        // the flight, waits 2 s and fades over 0.2 s. It then drops back 200, so the next pick
        // starts from the same spot.
        view.giftGroup.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.alpha(1), Actions.visible(true),
                Actions.parallel(Actions.moveBy(0, 200, 0.3f), Actions.scaleTo(1, 1, 0.3f)),
                Actions.delay(1f), flyAction, Actions.delay(2f), Actions.alpha(0f, 0.2f), Actions.moveBy(0, -200, 0f)
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Recomputed every frame: the group is hidden whenever no video is ready and cheats are
        // off, and shown again only while fewer than three boxes are open.
        if (!AdHelper.isVideoAdReady() && !GameConstants.cheatsEnabled) {
            view.openMoreGroup.setVisible(false);
        } else if (pickedCount < 3) {
            view.openMoreGroup.setVisible(true);
        }
    }
}
