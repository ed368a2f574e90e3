package com.fenvabex.match3.core.effect;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.board.GameBoard;

import java.util.Map;

public class WaitForIdle extends SpecialAction {

	public WaitForIdle(GameBoard model) {
		this(model, VALUE_1040);
	}

	public WaitForIdle(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	/**
	 * A board flagged as dead is reshuffled. Otherwise, if the board is locked or the level has a
	 * result (checkResult shows it), nothing more happens here and the chain is not dispatched.
	 */
	@Override
	public void handle(Map<String, Object> params, Chain chain) {

		if (level.isShuffling) {
			game.swapHandler.isReady();
		} else if (!level.isLocked && !game.checkResult()) {
			chain.dispatch(params);
		}
	}

}
