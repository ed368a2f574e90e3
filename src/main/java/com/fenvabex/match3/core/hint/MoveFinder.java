/*
 * Contract for choosing a single SwapPair to suggest, given a cell map and four integer bounds.
 */
package com.fenvabex.match3.core.hint;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.entity.SwapPair;

import java.util.Map;

public interface MoveFinder {
	public SwapPair findBestMove(Map<GridPoint2, Element> map, int start,
			int end, int floor, int ceiling);
}
