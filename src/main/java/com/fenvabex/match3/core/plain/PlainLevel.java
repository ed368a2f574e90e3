/*
 * Swap handler that adds nothing, so it keeps all of SwapHandler's inherited turn behaviour.
 */
package com.fenvabex.match3.core.plain;

import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.specials.SwapHandler;

public class PlainLevel extends SwapHandler {

	public PlainLevel(GameBoard game) {
		super(game);
	}
	
}
