/*
 * Level-clear popup that shows the level number, score, bank diamonds and earned stars, then
 * grants diamonds and offers the next step. The constructor reads the results, binds the layout,
 * hides the next button and unlock area, and builds the diamond panel only when diamonds were
 * earned. show() waits 0.2 s and then starts three things at once: the panel fade-in, the
 * staggered star animations, and either the diamond grant dialog or, with no diamonds, the finish
 * step directly. The finish step reveals unlock rewards and the next button, and the next button
 * opens LuckyRewardDialog on the same stage.
 */
package com.fenvabex.match3.core.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fenvabex.GameConfig;
import com.fenvabex.PopupViews;
import com.fenvabex.build.BuildManager;
import com.fenvabex.build.actor.EntityActor;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.scene2d.particle.AnimatedActor;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.item.ItemManager;
import com.fenvabex.item.entity.ItemInfo;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.hud.items.BankDiamondItem;
import com.fenvabex.match3.core.hud.items.TopBarItem;

import java.util.List;

/**
 * Level-clear popup. Stars, bank diamonds and score are read once from the level result. show()
 * plays the stars and the diamond grant, then reveals unlock rewards and the next button.
 */
public class LevelSuccessDialog extends BaseActor {
    PopupViews.LevelClearPopup ui = new PopupViews.LevelClearPopup();
    /**
     * Set to true when the finish step runs.
     */
    boolean finished = false;
    LevelStage game;
    int stars;
    int bankDiamonds;
    int score;

    TopBarItem rewardPanel;


    public LevelSuccessDialog(LevelStage game) {
        this.game = game;

        // initValues must run first because setupUi and setupRewardPanel both read bankDiamonds and
        // score.
        initValues();
        loadLayout();
        setupUi();
        setupRewardPanel();
        setupListeners();
    }

    private void initValues() {

        this.stars = game.levelContext.goalTracker.getStars();
        // Filled from the goal tracker's cleared-goal count, and this value drives both the
        // diamond label and whether the diamond panel and grant exist.
        this.bankDiamonds = game.levelContext.goalTracker.getClearedGoals();
        this.score = game.levelContext.goalTracker.getScore();
    }

    private void loadLayout() {
        UiLayoutCopier.copyLayout(this, "ui/dialog/success_dialog.xml");
    }

    private void setupUi() {
        ui.bindViews(this);

        ui.levelLabel.setText(GoodLogic.localization.getString("strings/game_level", game.levelContext.levelNumber));

        ui.scoreLabel.setText("" + score);

        ui.bankDiamondLabel.setText("" + bankDiamonds);
        // With zero diamonds the whole diamond group stays hidden.
        ui.bankDiamondGroup.setVisible(bankDiamonds > 0);

        // Both stay hidden until the finish step in show() reveals them.
        ui.next.setVisible(false);
        ui.unlockGroup.setVisible(false);

    }


    /**
     * Lays out up to two 140-wide reward cells around the unlock group's centre. With a group
     * width of 400 and two cells, the building cell goes at x = 200 - 140 - 20 = 40 and the item
     * cell at x = 220, which leaves a 40-unit gap across the centre; a single cell sits at 200 -
     * 70 = 130.
     */
    private void showRewards() {
        Actor buildItem = createBuildRewardActor();
        Actor commonItem = createItemRewardActor();

        int count = 0;
        if (buildItem != null && commonItem != null) {
            ui.unlockGroup.setVisible(true);
            buildItem.setPosition(ui.unlockGroup.getWidth() / 2 - buildItem.getWidth() - 20, 10);
            commonItem.setPosition(ui.unlockGroup.getWidth() / 2 + 20, 10);

            ui.unlockGroup.addActor(buildItem);
            ui.unlockGroup.addActor(commonItem);
            count = 2;
        } else if (buildItem != null) {
            ui.unlockGroup.setVisible(true);
            buildItem.setPosition(ui.unlockGroup.getWidth() / 2 - buildItem.getWidth() / 2, 10);
            ui.unlockGroup.addActor(buildItem);
            count = 1;
        } else if (commonItem != null) {
            ui.unlockGroup.setVisible(true);
            commonItem.setPosition(ui.unlockGroup.getWidth() / 2 - commonItem.getWidth() / 2, 10);
            ui.unlockGroup.addActor(commonItem);
            count = 1;
        }

        // Only animates when at least one cell was added. It jumps up by the group's height,
        // becomes visible, then slides back down over 0.2 s with a swing-out overshoot, ending
        // where it started.
        if (count != 0) {
            ui.unlockGroup.addAction(
                    Actions.sequence(
                            Actions.moveBy(0, ui.unlockGroup.getHeight()),
                            Actions.visible(true),
                            Actions.moveBy(0, -ui.unlockGroup.getHeight(), 0.2f, Interpolation.swingOut)
                    )
            );
        }
    }


    /**
     * Shows only the first building unlocked at this level, and returns null when there is none so
     * showRewards can skip it.
     */
    private Actor createBuildRewardActor() {
        // 查找是否解锁建筑
        List<EntityInfo> list = BuildManager.getInstance().getItemsByLevel(game.levelContext.levelNumber);
        if (list != null && list.size() > 0) {

            Group group = new Group();
            group.setSize(140, 140);
            EntityInfo info = list.get(0);
            EntityActor item = new EntityActor(info);
            item.fitToSize(group.getWidth(), group.getHeight());
            group.addActor(item);
            UiUtils.centerInParent(item);

            Actor image = UiUtils.getImage("common/new");
            // Places the "new" badge in the cell's top-right corner, 20 units below the top edge.
            image.setPosition(group.getWidth() - image.getWidth(), group.getHeight() - image.getHeight() - 20);
            group.addActor(image);

            return group;
        }

        return null;
    }

    /**
     * Same cell layout as the building reward, but built from the first item unlocked at this
     * level.
     */
    private Actor createItemRewardActor() {
        // 查找是否解锁道具
        List<ItemInfo> list = ItemManager.getInstance().getItemsByLevel(game.levelContext.levelNumber);
        if (list != null && list.size() > 0) {
            Group group = new Group();
            group.setSize(140, 140);

            Image image = UiUtils.getImage(list.get(0).getImage());
            // Fit scaling keeps the aspect ratio; for example, a 200x100 image becomes 140x70
            // inside the 140x140 cell.
            Vector2 vector2 = Scaling.fit.apply(image.getWidth(), image.getHeight(), group.getWidth(), group.getHeight());
            image.setSize(vector2.x, vector2.y);
            group.addActor(image);
            UiUtils.centerInParent(image);

            Actor newImage = UiUtils.getImage("common/new");
            newImage.setPosition(group.getWidth() - newImage.getWidth(), group.getHeight() - newImage.getHeight() - 20);
            group.addActor(newImage);

            return group;
        }

        return null;
    }

    /**
     * The panel exists only when bankDiamonds > 0, so the show, hide and stop helpers all
     * null-check it. Clicking hides it, and its complete action shows it again.
     */
    private void setupRewardPanel() {
        if (bankDiamonds > 0) {
            rewardPanel = new BankDiamondItem();
            rewardPanel.setClickAction(new Runnable() {
                @Override
                public void run() {
                    hideRewardPanel();
                }
            });

            rewardPanel.setCompleteAction(new Runnable() {
                @Override
                public void run() {
                    showRewardPanel();
                }
            });
        }
    }

    private void showRewardPanel() {
        if (rewardPanel != null) {
            // Places the panel's top edge at 720 within a 720-tall band centred vertically; with a
            // design height of 1280 and a panel height of 80, y = 720 - 80 + 280 = 920, so the top
            // lands at 1000.
            rewardPanel.setPosition(10, 720 - rewardPanel.getHeight() + (GameConfig.designHeight - 720f) / 2f);
            rewardPanel.fadeIn();
            addActor(rewardPanel);
        }
    }

    private void hideRewardPanel() {
        if (rewardPanel != null) {
            rewardPanel.fadeOut();
        }
    }

    private void stopRewardPanel() {
        if (rewardPanel != null) {
            // Runs once the grant callback fires, so the panel can show its updated value.
            rewardPanel.refreshValue();
        }
    }



    private void setupListeners() {
        // Each click builds a new LuckyRewardDialog; if this popup has no stage, only the click
        // sound plays.
        ui.next.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.playSound("sound.button.click");

                LuckyRewardDialog dialog = new LuckyRewardDialog(game);
                Stage stage = getStage();
                if (stage != null) {
                    stage.addActor(dialog);
                    UiUtils.centerInStage(dialog, stage);
                }
            }
        });
    }


    /**
     * All work starts 0.2 s after the call, so it runs only while the actor is being acted on.
     */
    public void show() {
        final Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                finished = true;
                showRewards();
                showButton();

                // The level's side panel is notified last, after the rewards and button have been
                // started.
                game.sidePanel.success(true);
            }
        };

        addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                showRewardPanel();
                playStarAnimations(stars);
                // Without diamonds the finish step runs at the same moment the stars begin, so the
                // rewards and button can appear before the stars have landed.
                runAfterRewards(finishAction);
            }
        })));
    }

    /**
     * With bank diamonds, finishAction waits for the grantDiamonds callback. getStage() is
     * dereferenced here, so this dialog must already be on a stage.
     */
    private void runAfterRewards(final Runnable finishAction) {
        if (bankDiamonds > 0) {
            // The grant dialog is centred on this popup's stage and added on top; the callback
            // then refreshes the panel before finishing.
            BankDiamondSuccessDialog dialog = new BankDiamondSuccessDialog();
            dialog.showDialog();
            UiUtils.centerInStage(dialog, getStage());
            getStage().addActor(dialog);
            dialog.grantDiamonds(bankDiamonds, new Runnable() {
                @Override
                public void run() {
                    stopRewardPanel();

                    if (finishAction != null) {
                        finishAction.run();
                    }
                }
            });
        } else {
            if (finishAction != null) {
                finishAction.run();
            }
        }
    }

    private void showButton() {
        // Scaling to zero first means the named "DialogButton" action starts from an invisible
        // size after a 0.1 s pause.
        ui.next.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.delay(0.1f),
                Actions.visible(true),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ActorUtils.addActionByName(ui.next, "DialogButton");
                    }
                })
        ));
    }

    /**
     * Stars land at 0.5 s, 1 s and 1.5 s. Each one starts at ten times its size and transparent,
     * fades in over 0.1 s while shrinking to normal size over 0.2 s, and then plays its sound,
     * adds a light effect at its centre and shakes the content group. A count of 0 animates no
     * star, and star 3 appears only when the count is exactly 3.
     */
    private void playStarAnimations(int stars) {
        if (stars >= 1) {
            ui.star1.setScale(10);
            ui.star1.addAction(Actions.sequence(
                    Actions.alpha(0), Actions.visible(true),
                    Actions.delay(0.5f),
                    Actions.parallel(Actions.alpha(1f, 0.1f, Interpolation.pow2In), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.playSound("sound.get.star1");
                            AnimatedActor light = new AnimatedActor(new ParticlePoolManager.AnimationSource("succLight"));
                            light.setPosition(ui.star1.getX(Align.center), ui.star1.getY(Align.center));
                            ui.starGroup.addActor(light);

                            ActorUtils.addActionByName(ui.contentGroup, "DialogShark");
                        }
                    })
            ));
        }

        if (stars >= 2) {
            ui.star2.setScale(10);
            ui.star2.addAction(Actions.sequence(
                    Actions.alpha(0), Actions.visible(true),
                    Actions.delay(1f),
                    Actions.parallel(Actions.alpha(1f, 0.1f, Interpolation.pow2In), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.playSound("sound.get.star2");
                            AnimatedActor light = new AnimatedActor(new ParticlePoolManager.AnimationSource("succLight"));
                            light.setPosition(ui.star2.getX(Align.center), ui.star2.getY(Align.center));
                            ui.starGroup.addActor(light);

                            ActorUtils.addActionByName(ui.contentGroup, "DialogShark");
                        }
                    })

            ));
        }


        if (stars == 3) {
            ui.star3.setScale(10);
            ui.star3.addAction(Actions.sequence(
                    Actions.alpha(0), Actions.visible(true),
                    Actions.delay(1.5f),
                    Actions.parallel(Actions.alpha(1f, 0.1f, Interpolation.pow2In), Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.playSound("sound.get.star3");
                            AnimatedActor light = new AnimatedActor(new ParticlePoolManager.AnimationSource("succLight"));
                            light.setPosition(ui.star3.getX(Align.center), ui.star3.getY(Align.center));
                            ui.starGroup.addActor(light);

                            ActorUtils.addActionByName(ui.contentGroup, "DialogShark");
                        }
                    })
            ));
        }
    }
}
