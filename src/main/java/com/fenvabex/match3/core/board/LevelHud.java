/*
 * Heads-up display for a running level, showing the score label, a progress bar, the move counter,
 * three star slots and one view per pass target. The constructor pulls the level definition and
 * goal tracker from the board state, builds the layout, bar and target views, then calls onCreate.
 * Gameplay code then pushes updates in. onScoreChanged adds to the tracked score, refreshes the
 * label and bar and may fly a star in. reduceMoves and addMoves edit the remaining-move count, and
 * onTargetHit and applyTargetProgress advance targets looked up by id.
 */
package com.fenvabex.match3.core.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.fenvabex.PopupViews;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.actors.ProgressBar;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.ActorFactory;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiLayoutCopier;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.PassCondition;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.ui.target.TargetItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelHud extends BaseActor {
    public LevelProgress levelState;
    public LevelDataDefinition levelData;
    public PassCondition passCondition;
    /**
     * Score thresholds for the first, second and third star, read by index 0 to 2; index 2 is also
     * the progress bar's maximum.
     */
    public int[] starScores;
    /**
     * Each flag is set when its star starts flying, and a set flag keeps checkStarRewards from
     * spawning that star again.
     */
    public boolean littleStar3Shown;
    public boolean littleStar2Shown;
    public boolean littleStar1Shown;
    public ProgressBar scoreBar;
    public List<TargetItemView> targetViews;
    PopupViews.MoveScorePanel widgets = new PopupViews.MoveScorePanel();
    public Vector2 tmpVector = new Vector2();
    public LevelStage gameScreen;
    public BoardState context;

    public LevelHud(LevelStage gameScreen) {
        this.gameScreen = gameScreen;
        context = gameScreen.levelContext;
        // initView runs before onCreate, so subclass hooks see the views and level data already in
        // place.
        initView();
        onCreate();
    }

    protected void onCreate() {
    }

    public void onShow() {

    }

    public void onHide() {

    }

    protected void initView() {
        // Must come first: the score bar and targets read levelData and levelState, which are set
        // here.
        loadLevelData();
        initTopView();
        initScoreBar();
        initTargets();
    }

    protected void loadLevelData() {
        levelData = context.levelDefinition;
        levelState = context.goalTracker;
        starScores = levelData.getStarScores();
        passCondition = levelData.getPassCondition();

    }

    protected void initTopView() {
        UiLayoutCopier.copyLayoutByType(this, "topView");
    }

    protected void initScoreBar() {
        widgets.bindViews(this);
        // The move label starts from the level's move limit and the score label from 0.
        widgets.scoreLabel.setText("0");
        widgets.moveLabel.setText("" + levelData.getPassCondition().getMoveLimit());
        Group progressGroup = (Group) findActor("progressGroup");
        TextureRegion red = UiUtils.getTextureRegion("game/scoreProgress");
        TextureRegion gray = UiUtils.getTextureRegion("game/scoreProgressBg");
        // The bar's maximum is the third-star score, so the bar is full once three stars are
        // reached. Its size equals the group's, so the centering below gives (0, 0); for example,
        // a 300x40 group gives 150 - 150 and 20 - 20.
        scoreBar = new ProgressBar(levelData.getStarScores()[2], gray, red);
        scoreBar.setSize(progressGroup.getWidth(), progressGroup.getHeight());
        scoreBar.setPosition(((progressGroup.getWidth() / 2f) - (scoreBar.getWidth() / 2f)), ((progressGroup.getHeight() / 2f) - (scoreBar.getHeight() / 2f)));
        progressGroup.addActor(scoreBar);
    }

    protected void initTargets() {
        targetViews = new ArrayList<>();
        for (int i = 0; i < levelState.getTargets().size(); i++) {
            TargetItemView targetItem = createTargetView(levelState.getTargets().get(i));
            targetViews.add(targetItem);
            widgets.targetsGroup.addActor(targetItem);
        }
        // Only one or two target views get explicit positions: a single view is centered both
        // ways, and two views are centered horizontally at y 20 and y 110.
        if (targetViews.size() == 1) {
            targetViews.get(0).setPosition(widgets.targetsGroup.getWidth() / 2f - targetViews.get(0).getWidth() / 2f, widgets.targetsGroup.getHeight() / 2f - targetViews.get(0).getHeight() / 2f);
        } else if (targetViews.size() == 2) {
            targetViews.get(0).setPosition(widgets.targetsGroup.getWidth() / 2f - targetViews.get(0).getWidth() / 2f, 20);
            targetViews.get(1).setPosition(widgets.targetsGroup.getWidth() / 2f - targetViews.get(1).getWidth() / 2f, 110);
        }
    }

    protected TargetItemView createTargetView(PassTarget passTarget) {
        TargetItemView targetItem = new TargetItemView(passTarget);
        targetItem.setGoal(this);
        return targetItem;
    }

    /**
     * score is a delta. The total is read back from the goal tracker, so the label, bar and star
     * checks all use the same figure.
     */
    public synchronized void onScoreChanged(int score) {
        levelState.addScore(score);
        int newScore = levelState.getScore();
        updateScoreLabel(newScore);
        checkStarRewards(newScore);
    }

    protected void checkStarRewards(int newScore) {
        // The else-if chain starts at most one star per call. With thresholds 1000, 2000 and 3000
        // and a jump from 0 to 2500, star one flies now and star two waits for the next score
        // change.
        if (newScore >= starScores[0] && !littleStar1Shown) {
            Actor star = UIFactory.getActor("littleStarOn");
            star.setSize(widgets.star1.getWidth(), widgets.star1.getHeight());
            Vector2 pos = widgets.star1.localToStageCoordinates(new Vector2());
            // The new star starts 500 units below its slot's stage position, and the GameStarFly
            // action moves it. The runnable passed under r.runnable plays that star's sound and a
            // light effect at the star's center (align 1).
            star.setPosition(pos.x, pos.y - 500);
            star.setOrigin(star.getWidth() / 2f, star.getHeight() / 2f);
            UiUtils.setCenterOrigin(star);
            getStage().addActor(star);
            littleStar1Shown = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.get.star1");
                    playSuccessLight(star.getX(1), star.getY(1), getStage());
                }
            };
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("r.runnable", runnable);
            ActorUtils.addActionWithParams(star, "GameStarFly", params);
        } else if (newScore >= starScores[1] && !littleStar2Shown) {
            Actor star = UIFactory.getActor("littleStarOn");
            star.setSize(widgets.star2.getWidth(), widgets.star2.getHeight());
            Vector2 pos = widgets.star2.localToStageCoordinates(new Vector2());
            star.setPosition(pos.x, pos.y - 500);
            star.setOrigin(star.getWidth() / 2f, star.getHeight() / 2f);
            UiUtils.setCenterOrigin(star);
            getStage().addActor(star);
            littleStar2Shown = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.get.star2");
                    playSuccessLight(star.getX(1), star.getY(1), getStage());
                }
            };
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("r.runnable", runnable);
            ActorUtils.addActionWithParams(star, "GameStarFly", params);
        } else if (newScore >= starScores[2] && !littleStar3Shown) {
            Actor star = UIFactory.getActor("littleStarOn");
            star.setSize(widgets.star3.getWidth(), widgets.star3.getHeight());
            Vector2 pos = widgets.star3.localToStageCoordinates(new Vector2());
            star.setPosition(pos.x, pos.y - 500);
            star.setOrigin(star.getWidth() / 2f, star.getHeight() / 2f);
            UiUtils.setCenterOrigin(star);
            getStage().addActor(star);
            littleStar3Shown = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AudioManager.playSound("sound.get.star3");
                    playSuccessLight(star.getX(1), star.getY(1), getStage());
                }
            };
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("r.runnable", runnable);
            ActorUtils.addActionWithParams(star, "GameStarFly", params);
        }
    }

    private void updateScoreLabel(int newScore) {
        widgets.scoreLabel.setText("" + newScore);
        scoreBar.setProgress(newScore);
    }

    private void playSuccessLight(float x, float y, Stage stage) {
        ActorFactory.addTextActor("succLight", x, y, stage);
    }

    /**
     * Returns the stage position of the move label's center in the shared tmpVector, so the result
     * is overwritten by the next call and must be copied if kept.
     */
    public Vector2 getMoveLabelStagePosition() {
        Vector2 vector2 = widgets.moveLabel.localToStageCoordinates(tmpVector.set(widgets.moveLabel.getWidth() / 2f,
                widgets.moveLabel.getHeight() / 2f));
        return vector2;
    }

    /*Target 相关*/
    public TargetItemView findTargetView(int targetId) {
        // Linear search by target id. It returns null when no view matches, and the callers below
        // then do nothing.
        for (TargetItemView view : targetViews) {
            if (view.item.getTargetId() == targetId) {
                return view;
            }
        }
        return null;
    }

    //Moves
    public void reduceMoves(int count) {
        // The remaining move count is kept in the tracker's lastScore field. It is clamped at
        // zero, so 2 moves left minus 3 shows 0.
        int newValue = levelState.getLastScore() - count;
        if (newValue < 0) newValue = 0;
        levelState.setLastScore(newValue);
        widgets.moveLabel.setText("" + newValue);
    }

    public void addMoves(int count) {
        // Adding moves has no upper bound.
        int newValue = levelState.getLastScore() + count;
        levelState.setLastScore(newValue);
        widgets.moveLabel.setText("" + newValue);
    }

    /****target handling methods *****/
    public int findTargetIdByType(String type) {
        // Returns the id of the first target of this type that still needs items (collected below
        // targetCount), or 0 when every such target is done or none exists.
        for (TargetItemView targetView : targetViews) {
            PassTarget passTarget = targetView.item;
            if (passTarget.type.equals(type)) {
                if (passTarget.collected < passTarget.targetCount) {
                    return passTarget.targetId;
                }
            }
        }
        return 0;
    }


    public void applyTargetProgress(int targetId, int count) {
        // Only the target's collected count changes here; unlike onTargetHit, the view count, the
        // cheer and the check mark are left alone.
        TargetItemView targetItem = findTargetView(targetId);
        if (targetItem != null) {
            targetItem.item.addCollected(count);
        }
    }

    public void onTargetHit(int targetId, int size) {
        TargetItemView targetItem = findTargetView(targetId);
        if (targetItem != null) {
            addTargetProgress(targetItem, size);
            // Completion is checked after each hit, so the check mark and sound follow the hit
            // that finishes the target.
            if (targetItem.isCompleted()) {
                finishTarget(targetItem);
            }
        }
    }

    private void addTargetProgress(TargetItemView targetItem, int hitCount) {
        targetItem.reduceCount(hitCount);
        // The dog by the board cheers on every hit.
        gameScreen.sidePanel.happy(false);
    }

    private void finishTarget(TargetItemView targetItem) {
        targetItem.showCheck();
        AudioManager.playSound("sound.target.finished");
    }

    public Vector2 getTargetPosition(int objId) {
        TargetItemView targetView = findTargetView(objId);
        if (targetView != null) {
            return targetView.getStagePosition();
        }
        // Returns null when no target view has this id.
        return null;
    }

}
