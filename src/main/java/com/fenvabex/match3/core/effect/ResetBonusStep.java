/*
 * Starts game.shuffleHandler, records this step's priority in comboStreak and then passes straight
 * on to the next chain step with no delay.
 */
package com.fenvabex.match3.core.effect;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

public class ResetBonusStep extends SpecialAction {

    public ResetBonusStep(GameBoard level) {

        this(level, VALUE_1020);
    }

    public ResetBonusStep(GameBoard level, int priority) {
        super(level);
        this.priority = priority;
    }

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        //重置bonus
        game.shuffleHandler.start();
        level.comboStreak = priority;
        chain.dispatch(params);
    }
}
