/*
 * Decides a level's outcome from its progress and target counts, and computes star ratings and
 * bonus values. judgeLevel combines two tests: whether the last score is positive, and whether
 * meetsTargets finds every target's collected count at or above its target count. starRating works
 * only from the given score and threshold array. The three bonus methods each load the stored game
 * state through PlayerDataStore and compare lastScore with the saved pass level.
 */
package com.fenvabex.match3.core.utils;

import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.enums.JudgeResult;

public class LevelResultJudge {


	/**
	 * Four outcomes: a positive last score gives reward when targets are met and goOn otherwise. A
	 * last score of zero or below gives success when targets are met and fail otherwise.
	 */
	public static JudgeResult judgeLevel(LevelProgress levelStatus) {
			boolean lastMove = levelStatus.getLastScore() > 0;
			if (lastMove) {
				if (meetsTargets(levelStatus)) {
					return JudgeResult.reward;
				} else {
					return JudgeResult.goOn;
				}
			}else{
				if (meetsTargets(levelStatus)) {
					return JudgeResult.success;
				} else {
					return JudgeResult.fail;
				}
			}

	}

	protected static boolean meetsTargets(final LevelProgress levelStatus) {
			if (!allTargetsReached(levelStatus)) {
				return false;
			}
		return true;
	}

	/**
	 * An empty target list counts as reached. The first target whose collected count is below its
	 * targetCount ends the loop with false.
	 */
	protected static boolean allTargetsReached(final LevelProgress levelStatus) {
		for (final PassTarget target: levelStatus.getTargets()) {
			if (target.collected < target.targetCount) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Reads indices 2 and 1 only, so the array needs at least three entries. With thresholds {_,
	 * 100, 200}: 250 gives 3, 150 gives 2 and 50 gives 1.
	 */
	public static int starRating(int score, int[] starScores){
		int ret = 2;

		if(score>=starScores[2]){
			ret = 3;
		}else if(score<starScores[1]){
			ret = 1;
		}

		return ret;
	}

	/**
	 * Loads the whole game state from preferences on each call. Returns 100 only when lastScore is
	 * strictly above the stored pass level, otherwise 0.
	 */
	public static int bonusBeyondPass(int lastScore, int score) {
		int bonus = 0;
		int passLevel = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel();
		if(lastScore > passLevel){ //first time passed
			bonus = 100;
		}
		return bonus;
	}

	/**
	 * Both conditions must hold. With pass level 20, lastScore 21 gives 50. With pass level 10,
	 * lastScore 14 gives 0 because it is under 15.
	 */
	public static int bonusLateLevel(int lastScore, int score) {
		int bonus = 0;
		int density = 15;
		PlayerProfile playerSaveData = PlayerDataStore.getInstance().loadGameState();
		if(lastScore >= density && lastScore > playerSaveData.getUser().getPassLevel()){
			bonus = 50;
		}
		return bonus;
	}

	/**
	 * Uses the same test as bonusBeyondPass but returns 10 instead of 100.
	 */
	public static int bonusBeyondPassSmall(int lastScore, int score) {
		int bonus = 0;
		int passLevel = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel();
		if(lastScore > passLevel){ //first time passed
			bonus = 10;
		}
		return bonus;
	}
}
