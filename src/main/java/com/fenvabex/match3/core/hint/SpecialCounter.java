/*
 * Counts, once at construction, the board elements that are StepElement or KeyTile instances and
 * stores the total in countSpecials.
 */
package com.fenvabex.match3.core.hint;

import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.obstacle.KeyTile;
import com.fenvabex.match3.core.obstacle.StepElement;

public class SpecialCounter extends ScoreWeights {

	int countSpecials;

	public SpecialCounter(BoardState model) {
		super(model);
		countSpecials = countSpecials();
	}

	private int countSpecials() {
		int count = 0;
		// Null cell values are skipped, not counted.
		for (Element element : board.cells.values()) {
			if (element != null
					&& (element instanceof StepElement || element instanceof KeyTile)) {
				count++;
			}
		}
		return count;
	}
}
