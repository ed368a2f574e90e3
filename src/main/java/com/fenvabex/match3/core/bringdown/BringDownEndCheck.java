/*
 * Adds a PlaceGoal handler to the inherited turn-end queue, but only while the board's combo
 * streak is below SpecialAction.TYPE_TWENTY and the game is not over.
 */
package com.fenvabex.match3.core.bringdown;

import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.effect.PlaceGoal;
import com.fenvabex.match3.core.effect.SpecialAction;
import com.fenvabex.match3.core.specials.SwapHandler;

public class BringDownEndCheck extends SwapHandler {

	public BringDownEndCheck(GameBoard game) {
		super(game);
	}

	@Override
	protected void queueTurnEffects() {
		super.queueTurnEffects();

		if (board.comboStreak < SpecialAction.TYPE_TWENTY && !board.isGameOver) {
			queue.addHandler(new PlaceGoal(game));
		}
	}

}
