/*
 * Makes one autoplay move per call. It asks the finder for the best swap within the visible board
 * window, applies it, and increments the move count that AutoPlayJudgeHandler compares against
 * AutoPlayConfig.maxMoves.
 */
package com.fenvabex.match3.autoplay;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.effect.SpecialAction;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.utils.LogUtil;

import java.util.Map;

public class AutoPlayMoveHandler extends SpecialAction {

    public AutoPlayMoveHandler(GameBoard board) {
        this(board, VALUE_1050);
    }

    public AutoPlayMoveHandler(GameBoard board, int priority) {
        super(board);
        this.priority = priority;
    }

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        SwapPair swap = game.finder.findBestMove(level.cells, level.minX, level.visibleWidth, level.minY, level.visibleHeight);
        // If no swap is found, nothing is applied and no move is counted.
        if (swap != null) {
            Element a = swap.first;
            Element b = swap.second;
            game.trySwap(a, b, true);
            // The move is counted whatever trySwap does with the swap.
            level.autoPlayResult.moves++;
            LogUtil.log("AutoPlayHandler() - level=" + level.levelNumber + ",moves=" + level.autoPlayResult.moves + ",score=" + level.goalTracker.getScore());
        }
    }

}
