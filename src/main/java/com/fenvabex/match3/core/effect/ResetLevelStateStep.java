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

        // comboStreak goes back to 0, not to this step's priority.
        level.comboStreak = 0;

        // the turn's clearing rounds; stepCount (moves since the last goal) stays for BringDownSpawner
        level.matchCount = 0;
        // multiplier (the combo count) restarts at 1, not 0, and ComboTipStep only reacts from 3 upward.
        level.multiplier = 1;
        level.startTime = System.currentTimeMillis();
        level.isHintShown = false;

        level.isBoosterUsed = false;

        level.isWeedCleared = false;
        level.isClearing = false;
        level.isCascading = false;
        chain.dispatch(params);
    }
}
