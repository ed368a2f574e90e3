package com.fenvabex.match3.core.effect;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

/**
 * 消除检查步骤
 */
public class CheckPendingStep extends SpecialAction{


    public CheckPendingStep(GameBoard level) {

        this(level,VALUE_1000);
    }

    public CheckPendingStep(GameBoard level,int priority) {
        super(level);
        this.priority = priority;
    }

    /**
     * While a swap pair is still available, the chain continues without touching comboStreak
     * or isShuffling.
     */
    @Override
    public void handle(final Map<String,Object> params, final Chain chain) {

        //消除
        boolean isEmpty = MatchFinder.isEmpty(level.controller.findSwapPairs(level.cells,level.minX,level.visibleWidth,level.minY,level.visibleHeight));
        //如果还有交换项，进行交换检查

        if(!isEmpty){
            chain.dispatch(params);
            return;
        }

        level.comboStreak = priority;
        // When the level has a result, the chain stops here without dispatch and the reshuffle
        // flag (isShuffling) stays unset.
        if(game.checkResult()){
            return;
        }

        //最后检查消除
        //进入最后检查状态
        level.isShuffling = true;
        //检查消除

        chain.dispatch(params);
    }
}
