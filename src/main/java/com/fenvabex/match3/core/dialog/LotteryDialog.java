/*
 * Runs a nine-card pick. The player taps one face-down card, which flips to show the prize, and
 * then the other eight flip in turn to show the rest of the drawn rewards. onBeforeShow draws the
 * rewards and takes the head as the prize. setupListeners builds the 3x3 grid and the diamond,
 * coin and booster panels. A tap then drives reveal, revealOthers and grantReward. The prize flies
 * to its matching panel in parts, and once it has landed the panels refresh and
 * CloudSync.submitUser2 is called.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.entity.Reward;
import com.fenvabex.match3.core.enums.BoosterType;
import com.fenvabex.match3.core.enums.RewardType;
import com.fenvabex.match3.core.hud.items.BoosterItem;
import com.fenvabex.match3.core.hud.items.CoinItem;
import com.fenvabex.match3.core.hud.items.DiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;
import com.fenvabex.match3.core.ui.popup.DialogBase;
import com.fenvabex.match3.core.ui.popup.FlyEffectBase;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.NumberSplitter;
import com.fenvabex.utils.RewardFactory;

import java.util.ArrayList;
import java.util.List;

public class LotteryDialog extends DialogBase {

    PopupViews.ContentClosePopup ui = new PopupViews.ContentClosePopup();

    /**
     * Cards in build order, from row 0 column 0 to row 2 column 2; revealOthers walks this order
     * to stagger the flips.
     */
    List<LotteryItem> items = new ArrayList<LotteryItem>(9);
    /**
     * Rewards left after the prize is removed. revealOthers takes one from the front for each of
     * the eight unpicked cards, so fewer than eight entries makes remove(0) throw.
     */
    List<Reward> rewards;
    /**
     * Prize for whichever card is tapped; every card is built with this same reward.
     */
    Reward currentReward;

    /**
     * Set by the first tap and never cleared in this class, so only one card can start a reveal.
     */
    boolean locked = false;

    TopBarItem diamondPanel, coinPanel, boosterPanel;

    /**
     * One card: the off group is shown while face down and the on group once flipped. The origin
     * is centered so the scaleX squash turns around the card's middle.
     */
    public class LotteryItem extends BaseActor {

        PopupViews.OnOffPanel view = new PopupViews.OnOffPanel();

        int amount;

        public LotteryItem() {
            initViews();
            UiUtils.setCenterOrigin(this);
        }

        private void initViews() {
            UiLayoutCopier.copyLayoutByType(this, "lotteryItem");
            view.bindViews(this);
            view.offGroup.setVisible(true);
            view.onGroup.setVisible(false);
        }

        /**
         * Flips the tapped card and pays out. After the delay the card squashes to zero width over
         * 0.2 s, swaps groups, and grows back over 0.2 s. It then adds a lottery use, waits 2 s,
         * sets the icon, starts the flight, and pulses between 1.0 and 1.2 scale forever. With a
         * delay of 0, the payout starts about 2.4 s after the tap.
         */
        public void reveal(float delay, final Reward reward) {
            this.amount = reward.getAmount();

            // The background and label are filled now, while the on group is still hidden, so they
            // are ready when the flip swaps groups.
            view.bgImg.setDrawable(UiUtils.getDrawable(reward.getType().image));
            view.numLabel.setText("" + amount);

            RunnableAction changeToReward = Actions.run(new Runnable() {
                @Override
                public void run() {
                    view.offGroup.setVisible(false);
                    view.onGroup.setVisible(true);
                }
            });
            RunnableAction showReward = Actions.run(new Runnable() {
                @Override
                public void run() {
                    view.img.setDrawable(UiUtils.getDrawable(reward.getType().image));
                    grantReward(reward, view.img);
                }
            });
            RunnableAction consumeTicket = Actions.run(new Runnable() {
                @Override
                public void run() {
                    consumeTicket();
                }
            });
            addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.scaleTo(0, 1, 0.2F, Interpolation.pow2In),
                    changeToReward,
                    Actions.scaleTo(1, 1, 0.2F, Interpolation.pow2Out),
                    consumeTicket,
                    Actions.delay(2.0F),
                    showReward,
                    Actions.forever(Actions.sequence(
                            Actions.scaleTo(1.2F, 1.2F, 1.2F),
                            Actions.scaleTo(1.0F, 1.0F, 1.2F)
                    ))
            ));
        }

        /**
         * Flips an unpicked card to show what it held, with no payout: the same squash and grow as
         * reveal, but 0.1 s each way, with a click sound at the swap.
         */
        public void showResult(float delay, final Reward reward) {
            this.amount = reward.getAmount();

            view.bgImg.setDrawable(UiUtils.getDrawable(reward.getType().image));
            view.numLabel.setText("" + amount);

            RunnableAction run = Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.button.click");
                    view.offGroup.setVisible(false);
                    view.onGroup.setVisible(true);
                }
            });
            addAction(Actions.sequence(
                    Actions.delay(delay),
                    Actions.scaleTo(0, 1, 0.1F, Interpolation.pow2In),
                    run,
                    Actions.scaleTo(1, 1, 0.1F, Interpolation.pow2Out)
            ));
        }

    }


    @Override
    protected void onBeforeShow() {
        rewards = RewardFactory.createWheelRewards();
        // Removing the head keeps the prize out of the list that fills the other cards.
        currentReward = rewards.remove(0);
    }

    @Override
    protected void setupContent() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/lottery_dialog.xml");
    }

    @Override
    protected void setupListeners() {
        ui.bindViews(this);

        // The holder's size is set after the loop from the last card's width and height, so all
        // cards are taken to be one size.
        Group g = new Group();

        float width = 30, height = 30;
        int count = 0;
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 3; ++c) {
                ++count;
                final LotteryItem item = createItem(currentReward);
                width = item.getWidth();
                height = item.getHeight();
                // Row 0 is placed at the top. For cards of size w by h, the card at r=0, c=2 sits
                // at (2(w+20), 2(h+20)), leaving 20 px gaps.
                item.setPosition(c * (item.getWidth() + 20), (2 - r) * (item.getHeight() + 20));
                g.addActor(item);

                items.add(item);
                // Plays CommonClick on each card in turn, 0.05 s apart: card 1 at 0.05 s through
                // card 9 at 0.45 s.
                item.addAction(Actions.delay(count * 0.05F, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ActorUtils.addActionByName(item, "CommonClick");
                    }
                })));
            }
        }

        // Three cards plus two 20 px gaps each way, then centered in contentGroup.
        g.setSize(width * 3 + 40, height * 3 + 40);
        g.setPosition(ui.contentGroup.getWidth()/2 - g.getWidth()/2,
                ui.contentGroup.getHeight()/2 - g.getHeight()/2);
        ui.contentGroup.addActor(g);

        findCloseButton();
    }

    /**
     * Builds the three panels that grantReward, close and stopPanels use, so it must run before
     * any tap or close.
     */
    private void findCloseButton() {
        diamondPanel = new DiamondItem();
        coinPanel = new CoinItem();
        boosterPanel = new BoosterItem();
        setupGrayBg();
    }

    private void setupGrayBg() {
        // Stacks the panels at x 10 down from y 720: diamond on top, then coin directly below it,
        // then booster.
        diamondPanel.setPosition(10, 720 - diamondPanel.getHeight());
        coinPanel.setPosition(10, diamondPanel.getY() - coinPanel.getHeight());
        boosterPanel.setPosition(10, coinPanel.getY() - boosterPanel.getHeight());

        addActor(diamondPanel);
        diamondPanel.fadeIn();

        addActor(coinPanel);
        coinPanel.fadeIn();

        addActor(boosterPanel);
        boosterPanel.fadeIn();
    }

    private void bindClose() {
        diamondPanel.fadeOut();
        coinPanel.fadeOut();
        boosterPanel.fadeOut();
    }
    private void stopPanels() {
        diamondPanel.refreshValue();
        coinPanel.refreshValue();
        boosterPanel.refreshValue();
    }


    /**
     * Adds one to the stored lottery count; reveal calls it once after the flip, before the
     * payout.
     */
    private void consumeTicket() {
        PlayerDataStore.getInstance().addLotteryTimes(1);
    }

    @Override
    public void close(Runnable onFinish) {
        bindClose();
        super.close(onFinish);
    }

    private LotteryItem createItem(final Reward reward) {
        final LotteryItem item = new LotteryItem();
        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The first tap locks the grid, flips this card with the prize, and starts the
                // other cards.
                if (!locked) {
                    locked = true;
                    item.reveal(0, reward);
                    revealOthers(item);
                }

            }
        });
        return item;
    }

    public void revealOthers(LotteryItem revealedItem) {
        // Starting at 5, the first unpicked card flips at 1.0 s, after the picked card's 0.4 s
        // flip. Each following card waits 0.2 s more, so the eighth flips at 2.4 s.
        int delayFactor = 5;
        for (int i = 0; i < items.size(); ++i) {
            LotteryItem item = items.get(i);
            if (item != revealedItem) {
                item.showResult(0.2F * delayFactor, rewards.remove(0));
                ++delayFactor;
            }
        }
    }

    private void grantReward(final Reward reward, Actor icon) {
        Vector2 startPos = icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2, icon.getHeight() / 2));
        // Coins go to the coin panel by default; diamonds go to the diamond panel and either
        // booster goes to the booster panel.
        TopBarItem target = coinPanel;
        if (reward.getType() == RewardType.diamond) {
            target = diamondPanel;
        }
        else if (reward.getType() == RewardType.boosterA || reward.getType() == RewardType.boosterB) {
            target = boosterPanel;
        }
        final Vector2 targetPos = target.getIconStagePosition();
        final List<Integer> amounts = NumberSplitter.splitAmount(reward.getAmount());
        // One 70 by 70 flying icon per part of the split amount, launched 0.1 s apart.
        FlyEffectBase fly = new FlyEffectBase(amounts.size()) {
            @Override
            protected Actor createItem() {
                Actor star = UiUtils.getImage(reward.getType().image);
                star.setSize(70, 70);
                star.setOrigin(Align.center);
                return star;
            }
        }.setStagger(0.1F);
        fly.setStartPosition(startPos).setTargetPosition(targetPos);
        final TopBarItem finalTarget = target;
        fly.setArrivalListener(new FlyEffectBase.ArrivalListener() {
            @Override
            public void onArrive(int index) {
                AudioManager.playSound("sound.coin");
                // The cast holds because booster rewards target boosterPanel, which is built as a
                // BoosterItem. boosterA adds removeOne boosters and boosterB adds bomb boosters,
                // one part per arrival.
                if (reward.getType() == RewardType.boosterA) {
                    ((BoosterItem) finalTarget).addBooster(BoosterType.removeOne, amounts.get(index));
                }
                else if (reward.getType() == RewardType.boosterB) {
                    ((BoosterItem) finalTarget).addBooster(BoosterType.bomb, amounts.get(index));
                }
                else {
                    finalTarget.applyValue(amounts.get(index));
                }
            }
        });
        fly.setOnFinished(new Runnable() {
            @Override
            public void run() {
                // 0.5 s after the last arrival, all panels reload their values and the user data
                // is submitted.
                addAction(Actions.sequence(
                        Actions.delay(0.5F),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stopPanels();
                                CloudSync.submitUser2();
                            }
                        })
                ));
            }
        });
        Stage stage = getStage();
        // Without a stage the flight is neither added nor started.
        if (stage != null) {
            stage.addActor(fly);
            fly.fly();
        }
    }


}
