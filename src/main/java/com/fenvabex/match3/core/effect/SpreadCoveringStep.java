/*
 * Spreads a weed covering from one covered cell to an uncovered one per pass. handle collects
 * every visible cell that has ice and asks pickTargets for source-to-target pairs under a filter.
 * It then picks one source at random and animates the spread with spreadCovering, which gives the
 * target a new WeedEffect when the animation completes. A 0.5 s timer restores input, sets
 * comboStreak to priority and dispatches. With no covered cells or no valid target, the chain
 * continues at once.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.WeedEffect;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.CoverableTile;
import com.fenvabex.match3.core.obstacle.GoldTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpreadCoveringStep extends SpecialAction {

    public SpreadCoveringStep(GameBoard level) {

        this(level, TYPE_FORTY);
    }

    public SpreadCoveringStep(GameBoard level, int priority) {
        super(level);
        this.priority = priority;
    }

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {
        // 收集当前关卡所有被遮罩的方块
        List<Element> coveredTiles = collectCoveredTiles();
        if (coveredTiles == null || coveredTiles.size() <= 0) {
            chain.dispatch(params);
            return;
        }

        // 选择未被遮罩的目标格子
        Map<Element, Element> targetPairs = pickTargets(coveredTiles, new CellFilter() {
            @Override
            public boolean accept(Element candidate, List<Element> usedTargets) {
                return isUncoveredCandidate(candidate) && !usedTargets.contains(candidate);
            }
        });
        if (targetPairs != null && targetPairs.size() > 0) {
            level.inputEnabled = false;
            // 随机选择一个来源块做扩散效果
            List<Element> keys = new ArrayList<>(targetPairs.keySet());
            // MathUtils.random(int,int) includes both ends, so with 3 sources index 0, 1 or 2 may
            // be chosen. Only that one pair spreads this turn.
            Element source = keys.get(MathUtils.random(0, keys.size() - 1));
            spreadCovering(source, targetPairs.get(source));

            level.inputEnabled = false;

            // The 0.5 s timer runs independently of the spread animation's own completion
            // callback.
            game.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    level.inputEnabled = true;
                    level.comboStreak = priority;
                    chain.dispatch(params);
                }
            })));

        } else {
            chain.dispatch(params);
        }
    }

    public List<Element> collectCoveredTiles() {
        List<Element> coveredTiles = new ArrayList<>();
        // Scans rows minY to visibleHeight-1 and columns minX to visibleWidth-1. Any non-null
        // element with ice counts as covered.
        for (int row = level.minY; row < level.visibleHeight; row++) {
            for (int col = level.minX; col < level.visibleWidth; col++) {
                Element ele = level.getCell(col, row);
                if (ele == null || ele.getIce() == null) {
                    continue;
                }
                coveredTiles.add(ele);
            }
        }
        return coveredTiles;
    }

    private boolean isUncoveredCandidate(Element target) {
        return target != null
                && (target instanceof CoverableTile || target instanceof GoldTile)
                && target.getIce() == null;
    }

    private void spreadCovering(Element from, final Element to) {
        AudioManager.playSound("sound.covering.spread");
        final SpineActor cover = new SpineActor("game/weedCovering", 1.0f);
        Vector2 action_pt = game.toStageCoords(to.getGridX(), to.getGridY());
        // The actor is placed 39 units into the target cell from its stage coordinates.
        cover.setPosition(action_pt.x + 39, action_pt.y + 39);
        game.getStage().addActor(cover);
        String animationName = "moveLeft";
        // Direction from source to target: in the same column, moveUp is picked when the target
        // has the larger gridY, otherwise moveDown. In the same row, moveRight or moveLeft is
        // picked. A pair sharing neither stays at the default moveLeft.
        if (from.getGridX() == to.getGridX()) {
            if (from.getGridY() < to.getGridY()) {
                animationName = "moveUp";
            } else {
                animationName = "moveDown";
            }
        } else if (from.getGridY() == to.getGridY()) {
            if (from.getGridX() < to.getGridX()) {
                animationName = "moveRight";
            } else {
                animationName = "moveLeft";
            }
        }

        cover.playAnimation(animationName, false).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                // When the animation ends, the actor fades over 0.05 s and removes itself, and
                // only then does the target receive its WeedEffect as ice.
                cover.addAction(Actions.sequence(Actions.alpha(0, 0.05f), Actions.removeActor()));

                WeedEffect weedEffect = new WeedEffect();
                to.setIce(weedEffect);
            }
        });
    }
}
