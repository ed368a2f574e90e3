/*
 * A weighted hint whose strategy is a LayerCounter over the finder's board.
 */
package com.fenvabex.match3.core.hint;

import com.fenvabex.match3.core.MatchFinder;

public class LayerHint extends WeightedHint {

	public LayerHint(MatchFinder context) {
		super(context);
		strategy = new LayerCounter(context.board);
	}
}
