/*
 * A weighted hint whose strategy is a SpecialCounter over the finder's board.
 */
package com.fenvabex.match3.core.hint;

import com.fenvabex.match3.core.MatchFinder;

public class SpecialHint extends WeightedHint {

	public SpecialHint(MatchFinder context) {
		super(context);
		strategy = new SpecialCounter(context.board);
	}
}
