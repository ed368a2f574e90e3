/*
 * Base Strategy that holds a BoardState reference, plus nine public static integer weights.
 * Because the weights are static, every instance and subclass shares the same values.
 */
package com.fenvabex.match3.core.hint;

import com.fenvabex.match3.core.BoardState;

public class ScoreWeights implements Strategy {

	public static int weight1 = 10;
	public static int weight2 = 10;
	public static int weight3 = 60;
	public static int weight4 = 60;
	public static int weight5 = 20;
	public static int weight6 = 20;
	public static int weight7 = 30;
	public static int weight8 = 30;
	public static int weight9 = 60;


	BoardState board;

	public ScoreWeights(BoardState board) {
		this.board = board;
	}
}
