/*
 * Turns element touches into selections, swaps and booster uses, and drives the turn cycle that
 * follows a move. Two callbacks remove elements from the board's removed and pending sets. When
 * the removed set empties, reset() shows the cascade score and plans a refill chain; when the
 * pending set empties, checkMoves() starts another clearing round or queues end-of-turn effects.
 * Those effects are gated by comboStreak thresholds and by the game-over, cascading and other
 * board flags. Selection and turn state live on the shared BoardState, while the handler chain
 * held here is cleared, filled, sorted and dispatched on each planning call.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.fenvabex.common.chain.HandlerChain;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.autoplay.AutoPlayConfig;
import com.fenvabex.match3.autoplay.AutoPlayJudgeHandler;
import com.fenvabex.match3.autoplay.AutoPlayMoveHandler;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.IceTile;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.board.BoosterPanel.BoosterButton;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.listener.TileListener;
import com.fenvabex.match3.core.effect.ActivateTriggers;
import com.fenvabex.match3.core.effect.CheckPendingStep;
import com.fenvabex.match3.core.effect.ClearBombAction;
import com.fenvabex.match3.core.effect.ComboTipStep;
import com.fenvabex.match3.core.effect.ConveyorMove;
import com.fenvabex.match3.core.effect.CoveringSlide;
import com.fenvabex.match3.core.effect.CoveringSpread;
import com.fenvabex.match3.core.effect.DistributeElements;
import com.fenvabex.match3.core.effect.FindGoldsAction;
import com.fenvabex.match3.core.effect.FlushAction;
import com.fenvabex.match3.core.effect.FlyToElements;
import com.fenvabex.match3.core.effect.FlyToTargetsStep;
import com.fenvabex.match3.core.effect.ResetBonusStep;
import com.fenvabex.match3.core.effect.ResetLevelStateStep;
import com.fenvabex.match3.core.effect.ResetStep;
import com.fenvabex.match3.core.effect.SpecialAction;
import com.fenvabex.match3.core.effect.SpreadCoveringStep;
import com.fenvabex.match3.core.effect.WaitForIdle;
import com.fenvabex.match3.core.enums.BoosterType;

import java.util.List;

public class SwapHandler implements TileListener {

    public BoardState board;
    public GameBoard game;
    /**
     * Reused chain; each planning method clears it first, so handlers never carry over between
     * turns.
     */
    public HandlerChain queue = new HandlerChain();

    public SwapHandler(GameBoard board) {
        this.game = board;
        this.board = board.model;
    }

    /**
     * Called only after onTouchDown has checked that a button is selected. Booster types other
     * than removeOne and bomb, or non-fallable targets, do nothing here.
     */
    private void useBoosterOn(Element target) {
        BoosterButton button = game.game.rightPanel.getSelectedButton();
        if ((button.getType() == BoosterType.removeOne || button.getType() == BoosterType.bomb) && target.isFallable()) {
            game.refillHandler.useBooster(target, button);
        }
    }

    @Override
    public void onTouchDown(Element cell) {
        // Each touch clears the waiting flag and stamps the move time before anything else, then
        // plays the swap sound even if nothing moves.
        board.isWaiting = false;
        board.lastMoveTime = System.currentTimeMillis();
        AudioManager.playSound("sound.element.swap");
        // A selected booster takes precedence, so no swap selection happens while one is active.
        if (game.game.rightPanel.getSelectedButton() != null) {
            useBoosterOn(cell);
        } else {
            if (cell.isMovable()) {
                Element last = board.selectedCell;
                // A tap on a cell adjacent to the current selection swaps the two; any other tap
                // makes this cell the new selection.
                if (last != null && cell.isAdjacentTo(last)) {
                    last.onExit();
                    board.targetCell = cell;
                    Element first = board.selectedCell;
                    Element second = board.targetCell;
                    // Selection fields are cleared before trySwap, so the swap starts with no
                    // pending selection; the locals keep the pair.
                    board.selectedCell = null;
                    board.targetCell = null;
                    game.trySwap(first, second, true);
                } else {
                    if (last != null) {
                        last.onExit();
                    }
                    // Stale groups are dropped when a new selection starts.
                    board.columnCells.clear();
                    board.selectedCell = cell;
                    board.selectedCell.onEnter();
                }
            }
        }
    }

    @Override
    public void onTouchHold(Element cell) {}

    @Override
    public void onTouchCancel(Element cell) {
        // Selection is dropped only while isWaiting is set, which onTouchUp sets after a drag swap
        // and onTouchDown clears.
        if (board.isWaiting) {
            board.selectedCell = null;
            board.targetCell = null;
        }
    }

    @Override
    public void onEvent(IceTile cell) {}

    @Override
    public void onTouchUp(Element cell) {
        Element last = board.selectedCell;
        if (last != null && cell.isAdjacentTo(last)) {
            last.onExit();
            board.targetCell = cell;
            Element first = board.selectedCell;
            Element second = board.targetCell;
            board.selectedCell = null;
            board.targetCell = null;
            board.isWaiting = true;
            game.trySwap(first, second, true);
        }
    }

    @Override
    public synchronized void onTileCleared(Element cell) {
        cell.setDropIndex(0);
        int score = cell.getSortOrder();
        game.game.topPanel.onScoreChanged(score);
        board.cascadeCount += score;
        board.combo += score;
        game.shuffleHandler.stop();
        board.removedCells.remove(cell);
        // Reset runs whenever the set is empty after removal, including a repeated call for a cell
        // that was already removed.
        if (board.removedCells.size() == 0) {
            reset();
        }
    }

    @Override
    public synchronized void onTileSettled(Element cell) {
        board.pendingCells.remove(cell);
        if (board.pendingCells.size() == 0) {
            checkMoves();
        }
    }

    @Override
    public void reset() {
        // showScore reads selectedPoint and targetPoint, so it must run before they are nulled
        // below; an empty cascade shows no popup.
        if (board.cascadeCount > 0) {
            showScore(board.cascadeCount);
        }
        board.cascadeCount = 0;
        board.selectedPoint = null;
        board.targetPoint = null;
        board.boardLayout.updateTiles();
        board.columnCells.clear();
        // Starts the refill chain only after the tile layout is updated and the old groups are
        // gone.
        planRefill();
    }

    @Override
    public void checkMoves() {
        // Input is re-enabled before the search, so even a board with no matches accepts touches
        // again.
        board.inputEnabled = true;
        List<List<Element>> matchedPositions = board.controller.collectGroups(board.cells, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
        if (MatchFinder.isNotEmpty(matchedPositions)) {
            board.columnCells = matchedPositions;
            // Each chained match round raises the multiplier by one; this method does not reset
            // it.
            board.multiplier++;
            game.setDropEnabled(true);
        } else {
            queueNoMatch();
        }
    }

    protected void planRefill() {
        // Discards any handlers left from an earlier plan; sort then orders them by the chain's
        // own rule, and dispatch(null) runs the first.
        queue.clear();
        queueInitial();
        queue.sort();
        queue.dispatch(null);
    }

    protected void queueInitial() {
        queue.addHandler(new FlushAction(game));
        queue.addHandler(new FlyToTargetsStep(game));
        // ResetStep is queued only while turnCount is below the TYPE_SIX threshold.
        if (board.turnCount < SpecialAction.TYPE_SIX) {
            queue.addHandler(new ResetStep(game));
        }
    }

    protected void queueNoMatch() {
        queue.clear();
        // A comboStreak exactly equal to VALUE_100000 is a one-shot skip: it is reset to 0 and no
        // turn effects are queued, though the autoplay move handler may still be added.
        if (board.comboStreak == SpecialAction.VALUE_100000) {
            board.comboStreak = 0;
        } else {
            queueTurnEffects();
        }
        if (AutoPlayConfig.autoPlayEnabled) {
            queue.addHandler(new AutoPlayMoveHandler(game));
        }
        queue.sort();
        queue.dispatch(null);
    }

    protected void queueTurnEffects() {
        // Each effect below is queued only while comboStreak is below its own threshold, and most
        // also need the game not to be over or a cascade in progress. DistributeElements,
        // CheckPendingStep and ResetLevelStateStep are always queued.
        if (board.comboStreak < SpecialAction.CLEAR_BOMB_TYPE && ((!board.isGameOver))) {
            queue.addHandler(new ClearBombAction(game));
        }
        queue.addHandler(new DistributeElements(game));
        if (board.comboStreak < SpecialAction.TYPE_TWENTY_FIVE && ((!board.isGameOver))) {
            queue.addHandler(new ActivateTriggers(game));
        }
        if (board.comboStreak < SpecialAction.TYPE_THIRTY && ((!board.isGameOver) && (board.isCascading))) {
            queue.addHandler(new FlyToElements(game));
        }
        // CoveringSlide is also skipped once a booster has been used.
        if (board.comboStreak < SpecialAction.TYPE_THIRTY_FIVE && (!board.isBoosterUsed && (!board.isGameOver) && (board.isCascading))) {
            queue.addHandler(new CoveringSlide(game));
        }
        // SpreadCoveringStep is also skipped once weeds are cleared.
        if (board.comboStreak < SpecialAction.TYPE_FORTY && (!board.isWeedCleared && (!board.isGameOver) && (board.isCascading))) {
            queue.addHandler(new SpreadCoveringStep(game));
        }
        if (board.comboStreak < SpecialAction.TYPE_FIFTY && ((!board.isGameOver) && (board.isCascading))) {
            queue.addHandler(new ConveyorMove(game));
        }
        if (board.comboStreak < SpecialAction.TYPE_SIXTY_NINE && ((!board.isGameOver) && (board.isCascading))) {
            queue.addHandler(new CoveringSpread(game));
        }
        if (board.comboStreak < SpecialAction.FIND_GOLDS_TYPE && ((!board.isGameOver))) {
            queue.addHandler(new FindGoldsAction(game));
        }
        queue.addHandler(new CheckPendingStep(game));
        // ComboTipStep ignores the game-over flag but is skipped once a hint has been shown.
        if (board.comboStreak < SpecialAction.VALUE_1010 && !board.isHintShown && (board.isCascading)) {
            queue.addHandler(new ComboTipStep(game));
        }
        if ((!board.isGameOver) && (board.isCascading)) {
            queue.addHandler(new ResetBonusStep(game));
        }
        queue.addHandler(new ResetLevelStateStep(game));
        // Exactly one closing handler is queued: the autoplay judge when autoplay is on, otherwise
        // WaitForIdle.
        if (AutoPlayConfig.autoPlayEnabled) {
            queue.addHandler(new AutoPlayJudgeHandler(game));
        } else {
            queue.addHandler(new WaitForIdle(game));
        }
    }

    private void showScore(int score) {
        // The label sits in an untouchable group, so the popup never catches touches meant for the
        // board.
        Label label = UiUtils.createColoredLabel("size50", "" + score, Color.WHITE);
        Group group = new Group();
        group.setSize(label.getPrefWidth(), label.getPrefHeight());
        group.addActor(label);
        group.setTouchable(Touchable.disabled);

        float x, y;
        // The popup sits at the midpoint of the swapped pair plus 39 on both axes. For example,
        // stage points (100,200) and (178,200) give (178,239); with no pair it falls back to a
        // fixed (640,260).
        if (board.selectedPoint != null && board.targetPoint != null) {
            Vector2 from = game.toStageCoords(board.selectedPoint.x, board.selectedPoint.y);
            Vector2 to = game.toStageCoords(board.targetPoint.x, board.targetPoint.y);
            x = (from.x + to.x) / 2 + 39.0F;
            y = (from.y + to.y) / 2 + 39.0F;
        } else {
            x = 640.0F;
            y = 260.0F;
        }
        group.setPosition(x, y, 1);

        // Origin is centred so any scale or rotation in the named action pivots on the middle of
        // the label.
        UiUtils.setCenterOrigin(group);

        game.getStage().addActor(group);
        ActorUtils.addActionByName(group, "GameScoreShow");
    }

}
