/*
 * Maps a level's progress to a judge result: reward when the inherited target check passes,
 * otherwise goOn.
 */
package com.fenvabex.match3.autoplay;

import com.fenvabex.match3.core.entity.LevelProgress;
import com.fenvabex.match3.core.enums.JudgeResult;
import com.fenvabex.match3.core.utils.LevelResultJudge;

public class MoveJudge extends LevelResultJudge {

	public static JudgeResult judge(LevelProgress progress) {
		// goOn is the default, so only goOn or reward is ever returned.
		JudgeResult judgeResult = JudgeResult.goOn;
		if (meetsTargets(progress)) {
			judgeResult = JudgeResult.reward;
		}
		return judgeResult;
	}

}
