/*
 * Swap input handler for a GameStage board that queues a MapFindAction after the inherited turn
 * effects, unless GameStage.mapFindDisabled is set.
 */
package com.fenvabex.match3.core.game;

import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.effect.MapFindAction;
import com.fenvabex.match3.core.specials.SwapHandler;

public class GameScreen2 extends SwapHandler {
	GameStage stage;
	public GameScreen2(GameBoard stage) {
		super(stage);
		// The cast throws ClassCastException unless the board passed in is a GameStage.
		this.stage=(GameStage)stage;
	}
	@Override
	protected void queueTurnEffects(){	
		super.queueTurnEffects();
		if(!GameStage.mapFindDisabled)
		queue.addHandler(new MapFindAction(game));
	}
}
