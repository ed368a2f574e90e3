/*
 * Zeroes level.turnCount and asks the game to recheck the board state; it does not dispatch the
 * chain itself, leaving further progress to game.checkBoardState.
 */
package com.fenvabex.match3.core.effect;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

public class ResetStep extends SpecialAction {

	public ResetStep(GameBoard model) {
		this(model, TYPE_SIX);
	}

	public ResetStep(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(Map<String, Object> params, Chain chain) {

		level.turnCount = 0;
		game.checkBoardState();
	}

}
