/*
 * Builds and runs one level's screen on a scene2d Stage. The constructor creates the goal board
 * chosen by the pass condition, then the top HUD, side button, booster panel and dialog factory.
 * onStart plays a chained entry sequence: intro dialog, board shift, panel slide-ins and optional
 * pre-added moves. It then runs story, guide and help dialog, or opens the result dialog under
 * autoplay. The outcome methods send daily-challenge levels back to the level screen and show
 * success or failure dialogs otherwise.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.autoplay.AutoPlayConfig;
import com.fenvabex.match3.core.board.BoosterPanel;
import com.fenvabex.match3.core.board.DogButton;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.board.GameDialogFactory;
import com.fenvabex.match3.core.board.LevelHud;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.bringdown.BringDownGame;
import com.fenvabex.match3.core.game.GameStage;
import com.fenvabex.match3.core.key.KeyGame;
import com.fenvabex.match3.core.scroll.ScrollGame;
import com.fenvabex.match3.core.dialog.FailureDialog;
import com.fenvabex.match3.core.dialog.GameTargetDescDialog;
import com.fenvabex.match3.core.dialog.HelpDialog;
import com.fenvabex.match3.core.dialog.LevelSuccessDialog;
import com.fenvabex.match3.core.dialog.SupplyDialog;
import com.fenvabex.match3.core.utils.CloudSync;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.match3.screen.LevelScreen;
import com.fenvabex.utils.AdHelper;
import com.fenvabex.utils.DailyChallenge;
import com.fenvabex.utils.GuideManager;
import com.fenvabex.utils.StoryManager;

import java.util.HashMap;
import java.util.Map;

public class LevelStage {
    public BoardState levelContext;
    public GameBoard goalPanel;
    public LevelHud topPanel;
    public BoosterPanel rightPanel;
    public DogButton sidePanel;
    public Stage stage;
    public GameDialogFactory dialogFactory;

    public com.esotericsoftware.spine.SkeletonRenderer spineCache;

    public LevelStage(BoardState levelContext, Stage stage) {
        this.levelContext = levelContext;
        this.stage = stage;
        this.spineCache = new com.esotericsoftware.spine.SkeletonRenderer();
        // All panels exist before onStart can run; the dialog factory is created last, but it is
        // only read inside callbacks such as the pause click, which fire after construction.
        initPanels();
    }

    /*
     * 初始化所有关卡面板
     * */
    private void initPanels() {
        initGoalPanel();
        initTopPanel();
        initSidePanel();
        initRightPanel();
        initResultFactory();
    }

    private void initResultFactory() {
        dialogFactory = new GameDialogFactory(this);
    }

    /*
     * 初始化顶部目标面板
     * */
    private void initTopPanel() {
        topPanel = new LevelHud(this);
        // x = -width puts the HUD just past the left edge; y centres it, e.g. stage height 720 and
        // HUD height 200 give 260.
        topPanel.setPosition(-topPanel.getWidth(), stage.getHeight() / 2 - topPanel.getHeight() / 2);
        stage.addActor(topPanel);
    }

    /*
     * 初始化侧边栏
     * */
    private void initSidePanel() {
        sidePanel = new DogButton(this);
        // Starts left of the stage at x -400; showSidePanel later moves it to 20.
        sidePanel.setPosition(-400, 40);
        stage.addActor(sidePanel);
    }

    /*
    * 初始化关卡对应的目标面板
    * */
    private void initGoalPanel() {

        // Picks the board subclass from the pass condition, with any other condition falling back
        // to the plain GameBoard; the board is then centred, e.g. stage width 1280 and board width
        // 702 give x 289.
        PassConditionType conditionType = levelContext.passCondition.getPassConditionType();

        if (conditionType == PassConditionType.findMaps){
            goalPanel = new GameStage(this);
        } else if (conditionType ==  PassConditionType.takeHome) {
            goalPanel = new KeyGame(this);
        } else if (conditionType ==  PassConditionType.bringDown) {
            goalPanel = new BringDownGame(this); // 下落
        } else if (conditionType ==  PassConditionType.findGolds) {
            goalPanel = new ScrollGame(this);
        } else {
            goalPanel = new GameBoard(this); // 默认
        }
        // 居中
        goalPanel.setPosition((stage.getWidth() - goalPanel.getWidth()) / 2, (stage.getHeight() - goalPanel.getHeight()) / 2);
        stage.addActor(goalPanel);
    }

    /*
     * 右侧面板
     * */
    private void initRightPanel() {
        rightPanel = new BoosterPanel(this);
        // 右侧居中
        rightPanel.setPosition(stage.getWidth() - rightPanel.getWidth(),
                (stage.getHeight() - rightPanel.getHeight()) / 2);
        stage.addActor(rightPanel);
        rightPanel.setClickCallback(new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.in");
                dialogFactory.showPauseDialog();
            }
        });
    }

    public void onStart() {
        enterLevel();
    }

    private void showTopView() {
        Map<String, Object> params = new HashMap<>();
        // mb.x is the HUD width, the same distance initTopPanel placed it to the left of x 0.
        params.put("mb.x", topPanel.getWidth());
        params.put("mb.y", 0);
        ActorUtils.addActionWithParams(topPanel, "GameTopViewShow", params);
    }

    private void showSidePanel() {
        sidePanel.moveToThen(20, new Runnable() {
            @Override
            public void run() {
                sidePanel.happy(false);
            }
        });

    }

    private void enterLevel() {
        // Last step of the entry chain. Under autoplay the story, guide and help dialog are
        // skipped and the result dialog opens at once. Otherwise the story plays on the stage
        // root, then the level guide, and only after both is the help dialog offered, if its file
        // exists.
        final Runnable enterLevel = new Runnable() {
            @Override
            public void run() {
                if(AutoPlayConfig.autoPlayEnabled) {
                    goalPanel.openResultDialog();
                }else{
                    StoryManager.getInstance().playStory("game", LevelStage.
                            this.goalPanel.getStage().getRoot(), new Runnable() {
                        @Override
                        public void run() {
                            GuideManager.getInstance().showLevelGuide("game", LevelStage.this.goalPanel.getStage().getRoot(), new Runnable() {
                                @Override
                                public void run() {
                                    if (hasSavedGame()) showResumeDialog();
                                }
                            });
                        }
                    });


                }
            }
        };
        // The zero delay runs the chain from the goal panel's action updates instead of inside
        // onStart itself.
        goalPanel.addAction(Actions.sequence(Actions.delay(0), Actions.run(new Runnable() {
            @Override
            public void run() {
                showIntro(new Runnable() {
                    @Override
                    public void run() {
                        // Steps run strictly through callbacks: the intro dialog's callback starts
                        // the board shift, and the panels slide in only when the shift reports
                        // completion.
                        goalPanel.shiftToOffset(new Runnable() {
                            @Override
                            public void run() {
                                topPanel.onHide();
                                showTopView();
                                showSidePanel();
                                // With pre-added moves, e.g. 3, flyTailsNotify receives 3 and gets
                                // enterLevel as its callback; with 0, enterLevel runs immediately.
                                if (levelContext.levelDefinition.getPreAddMoves() > 0) {
                                    goalPanel.flyTailsNotify(levelContext.levelDefinition.getPreAddMoves(), enterLevel);
                                } else {
                                    enterLevel.run();
                                }


                            }
                        });
                    }
                });

            }
        })));

    }

    /**
     * Offers a way to continue instead of failing outright. Closing the dialog leads to
     * onLevelFailed, an ad reward calls flyTails(3) and a purchase calls flyTails(5), and the last
     * two make the side panel happy. The side panel switches to worry when the dialog opens.
     */
    public void showBonusPanel() {
        final SupplyDialog panel = new SupplyDialog(this);
        panel.showDialog();
        AudioManager.playSound("sound.panel.in");
        Runnable closePanel = new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.out");
                onLevelFailed();
            }
        };
        Runnable afterAd = new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.out");
                goalPanel.flyTails(3);
                sidePanel.happy(false);
            }
        };
        Runnable afterPurchase = new Runnable() {
            @Override
            public void run() {
                AudioManager.playSound("sound.panel.out");
                goalPanel.flyTails(5);
                sidePanel.happy(false);
            }
        };
        panel.setAfterAd(afterAd);
        panel.setAfterPurchase(afterPurchase);

        panel.setOnClose(closePanel);
        stage.addActor(panel);
        UiUtils.centerInStage(panel, stage);
        sidePanel.worry(false);
    }

    public void onLevelComplete() {
        // Daily challenges skip the success dialog and go straight back to the level screen.
        if (levelContext.levelDefinition.isDailyChallenge()) {
            completeChallenge();
            return;
        }
        showSuccess();
    }

    public void showSuccess() {
        AudioManager.playSound("sound.game.success");
        goalPanel.resultJudge.onEntityChanged(levelContext.goalTracker);
        topPanel.setVisible(false);
        rightPanel.setVisible(false);
        goalPanel.setVisible(false);
        final LevelSuccessDialog successDialog = dialogFactory.createSuccessDialog();
        // The dialog starts at x = stage width, and a 1.5 s moveBy of minus that width brings it
        // to x 0. The actor named gameBg slides the same distance in the same time, and show runs
        // only after the move ends. The root must hold an actor named gameBg.
        successDialog.setPosition(stage.getWidth(), stage.getHeight() / 2 - successDialog.getHeight() / 2);
        stage.addActor(successDialog);
        stage.getRoot().findActor("gameBg").addAction(Actions.moveBy(-stage.getWidth(), 0, 1.5f));
        successDialog.addAction(Actions.sequence(Actions.moveBy(-stage.getWidth(), 0, 1.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        successDialog.show();
                    }
                })
        ));
        // Brought to front so the side panel draws above the dialog added just before, then moved
        // to 210 over the same 1.5 s.
        sidePanel.toFront();
        sidePanel.moveToInTime(210, 1.5f, new Runnable() {
            @Override
            public void run() {
                sidePanel.happy(false);
            }
        });
    }

    public void completeChallenge() {
        AdHelper.showInterstitialAd();
        DailyChallenge.getInstance().incrementFinishedCount();
        // Loads the saved profile, raises the challenge level by one, e.g. 4 to 5, and saves it
        // before the cloud submit.
        PlayerProfile state = PlayerDataStore.getInstance().loadGameState();
        int level = state.getUser().getChallengeLevel();
        state.getUser().setChallengeLevel(level + 1);
        PlayerDataStore.getInstance().saveGameState(state);
        CloudSync.submitUser2();
        Match3Game game = (Match3Game) GlobalHolder.getValue();
        LevelScreen screen = game.levelScreen;
        // The level flag is the one flag that differs from exitChallenge, which sets it false.
        screen.setPendingLevelFlag(true);
        screen.setPendingLevelPanel(true);
        game.showScreen(screen);
    }

    public void onLevelFailed() {
        if (levelContext.levelDefinition.isDailyChallenge()) {
            exitChallenge();
            return;
        }
        showFailed();
    }

    public void showFailed() {
        AudioManager.playSound("sound.game.failed");
        FailureDialog failPanel = dialogFactory.createFailureDialog();
        failPanel.showDialog();
        stage.addActor(failPanel);
        failPanel.playShowAnimation();
        UiUtils.centerInStage(failPanel, stage);
        sidePanel.fail(false);
    }

    private void exitChallenge() {
        AdHelper.showInterstitialAd();
        Match3Game game = (Match3Game) GlobalHolder.getValue();
        LevelScreen levelScreen = game.levelScreen;
        levelScreen.setPendingLevelPanel(true);
        levelScreen.setPendingLevelFlag(false);
        game.showScreen(levelScreen);
    }

    public void resetBoard() {
        // Forces a win: isDropping is cleared first, each target's collected count is set to its
        // target count, e.g. 12 of 12, and checkResult then evaluates the fully met goals.
        levelContext.isDropping = false;
        for (PassTarget target : levelContext.goalTracker.getTargets()) {
            target.collected = target.targetCount;
        }
        goalPanel.checkResult();
    }

    protected void showIntro(Runnable callback) {
        // Continuing the entry chain depends on the dialog invoking the callback it is given.
        GameTargetDescDialog gameTargetDescDialog = new GameTargetDescDialog(levelContext.levelNumber,levelContext.passCondition,callback);
        stage.addActor(gameTargetDescDialog);
    }

    private boolean hasSavedGame() {
        // True when the internal asset at HelpDialog's path for this level number exists; only
        // then does the entry sequence open the help dialog.
        String path = HelpDialog.helpPath(levelContext.levelNumber);
        return Gdx.files.internal(path).exists();
    }

    private void showResumeDialog() {
        final HelpDialog panel = new HelpDialog(levelContext.levelNumber);
        panel.showDialog();
        stage.addActor(panel);
        UiUtils.centerInStage(panel, stage);
    }



}
