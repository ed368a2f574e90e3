/*
 * Counts, once at construction, the board cells whose element still has at least one unbroken ice
 * tile in any of the layers "tiles", "tiles2" or "tiles3", and keeps that total in blockedCount.
 */
package com.fenvabex.match3.core.hint;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.IceTile;

public class LayerCounter extends ScoreWeights {

	/**
	 * Assigned only by the constructor, so it reflects the board as it was when this strategy was
	 * built.
	 */
	int blockedCount;

	public LayerCounter(BoardState model) {
		super(model);
		blockedCount = countLayers();
	}

	private int countLayers() {
		int count = 0;
		for (GridPoint2 key : board.cells.keySet()) {
			Element element = board.cells.get(key);
			if (element != null) {
				IceTile layer3 = board.getElementInLayer(element.getGridX(),
						element.getGridY(), "tiles");
				IceTile layer2 = board.getElementInLayer(element.getGridX(),
						element.getGridY(), "tiles2");

				IceTile layer1 = board.getElementInLayer(element.getGridX(),
						element.getGridY(), "tiles3");

				// A cell adds one to the count however many of its three layers are intact.
				if ((layer3 != null && !layer3.isBroken())
						|| (layer2 != null && !layer2.isBroken())
						|| (layer1 != null && !layer1.isBroken())) {
					count++;
				}
			}
		}
		return count;
	}
}
