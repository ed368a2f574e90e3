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
        this(board, PRIORITY_AUTO_PLAY_MOVE);
    }

    public AutoPlayMoveHandler(GameBoard board, int priority) {
        super(board);
        this.priority = priority;
    }

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        SwapPair swap = game.swapFinder.findSwap(level.candidates, level.minRow, level.maxRow, level.minCol, level.maxCol);
        if (swap != null) {
            Element a = swap.first;
            Element b = swap.second;
            game.swap(a, b, true);
            level.autoPlayResult.moves++;
            LogUtil.log("AutoPlayHandler() - level=" + level.levelId + ",moves=" + level.autoPlayResult.moves + ",score=" + level.progress.getScore());
        }
    }

}
