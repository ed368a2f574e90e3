/*
 * Board variant with a SpecialHint finder. On boards taller than nine rows, the container offset
 * comes from the level's scrollY list.
 */
package com.fenvabex.match3.core.scroll;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.LevelStage;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.hint.SpecialHint;

public class ScrollGame extends GameBoard {

	public ScrollGame(LevelStage stage) {
		super(stage);
	}

	@Override
	protected void createBoardTiles() {
		finder = new SpecialHint(model.controller);
	}

	@Override
	protected GridPoint2 getContainerOffset() {
		if (model.height > 9 && model.levelDefinition.getScrollY() != null
				&& model.levelDefinition.getScrollY().size() > 0) {
			// remove(0) consumes the first scrollY entry, so each call takes the next one, and the
			// entry is negated into the y offset.
			int scrollY = model.levelDefinition.getScrollY().remove(0);
			return new GridPoint2(0, -scrollY);
		}
		return super.getContainerOffset();
	}

}
