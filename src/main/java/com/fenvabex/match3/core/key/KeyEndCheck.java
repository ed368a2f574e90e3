/*
 * Queues a ChickHomeAction handler behind the inherited turn-end effects whenever the game is not
 * over.
 */
package com.fenvabex.match3.core.key;

import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.effect.ChickHomeAction;
import com.fenvabex.match3.core.specials.SwapHandler;

public class KeyEndCheck extends SwapHandler {

	public KeyEndCheck(GameBoard game) {
		super(game);
	}

	@Override
	protected void queueTurnEffects() {
		super.queueTurnEffects();
		if (!board.isGameOver) {
			queue.addHandler(new ChickHomeAction(game));
		}
	}

}
