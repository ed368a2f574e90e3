package com.fenvabex.match3.core.effect;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

public class ResetLevelStateStep extends SpecialAction {

    public ResetLevelStateStep(GameBoard level) {

        this(level, VALUE_1030);
    }

    public ResetLevelStateStep(GameBoard level, int priority) {
        super(level);
        this.priority = priority;
    }

    @Override
    public void handle(Map<String, Object> params, Chain chain) {

        // currentPriority goes back to 0, not to this step's priority.
        level.currentPriority = 0;

        level.stepCount = 0;
        // comboCount restarts at 1, not 0, and ComboTipStep only reacts from 3 upward.
        level.comboCount = 1;
        level.startTime = System.currentTimeMillis();
        level.comboTipShown = false;

        level.bonusShown = false;

        level.freeMoveShown = false;
        level.shuffleShown = false;
        level.hintShown = false;
        chain.dispatch(params);
    }
}
