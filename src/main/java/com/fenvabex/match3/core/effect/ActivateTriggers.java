/*
 * Shuffles every ColorGenerator tile on the board as one step of an action chain. When at least
 * one exists, input is turned off for a 0.7 s delay; after that, comboStreak takes this action's
 * priority and eventController.checkMoves runs instead of the chain. With none, the chain is
 * passed on at once.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.ColorGenerator;

import java.util.List;
import java.util.Map;

public class ActivateTriggers extends SpecialAction {

	public ActivateTriggers(GameBoard model) {
		this(model, TYPE_TWENTY_FIVE);
	}
	
	public ActivateTriggers(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(final Map<String, Object> params, final Chain chain) {

		List<Element> colorFlips = level.controller.findTilesByClass(ColorGenerator.class);
		if (colorFlips.size() > 0) {
			// disable inputs
			level.inputEnabled = false;
			
			for (Element e : colorFlips) {
				ColorGenerator cf = (ColorGenerator) e;
				cf.shuffle();
			}

			// dispatch next action
			game.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
				@Override
				public void run() {
					level.inputEnabled = true;
					// comboStreak is set only on the shuffling path; when nothing is shuffled it
					// keeps its previous value.
					level.comboStreak = priority;
					eventController.checkMoves();	
				}
			})));
		} else {
			chain.dispatch(params);
		}
	}

}
