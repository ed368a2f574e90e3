/*
 * Drives the help step shown on the board. start advances the help step and, when that succeeds,
 * marks its highlight points as falling cells and shows it; otherwise it hides it. stop clears the
 * falling flag on every spawned cell, removes the path image and empties the list. Both do nothing
 * when board.gameStage is null.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.listener.Startable;
import com.fenvabex.match3.help.HelpStepActor;

import java.util.List;

public class SpecialEffectHandler implements Startable {
	public GameBoard context;
	public BoardState board;

	public SpecialEffectHandler(GameBoard context) {
		this.context = context;
		board = context.model;
	}

	@Override
	public void start() {
		HelpStepActor helpStep = board.gameStage;
		if(helpStep != null){
			if(helpStep.advance()){
				List<GridPoint2> points = helpStep.getHighlightPoints();
				if(points != null)
					context.markFallingCells(points);
				helpStep.show();
			}else{
				helpStep.hide();
			}
		}
	}
	
	@Override
	public void stop() {
		if(board.gameStage != null){
			if (board.spawnedCells.size() > 0) {
				for (Element element : board.spawnedCells) {
					element.setFalling(false);
				}
				// The path image is removed only when there were spawned cells, but the list is
				// cleared either way.
				board.gameStage.removePathImage();
			}
			board.spawnedCells.clear();
		}
	}

}
