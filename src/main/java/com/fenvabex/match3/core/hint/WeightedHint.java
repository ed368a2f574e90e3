/*
 * MoveEvaluator that installs a ScoreWeights strategy, which the shown subclasses then replace.
 */
package com.fenvabex.match3.core.hint;

import com.fenvabex.match3.core.MatchFinder;

public class WeightedHint extends MoveEvaluator {


	public WeightedHint(MatchFinder context) {
		super(context);
		strategy = new ScoreWeights(context.board);
	}
}
