/*
 * Decides after each autoplay step whether the current attempt has ended, and if it has, saves the
 * outcome and loads the next level. A shuffle ends the attempt as "refresh", reaching
 * AutoPlayConfig.maxMoves ends it as "maxMoves", and meeting the goals ends it as "success".
 * LevelStats later groups records by these same strings. In every other case, control passes on
 * through the chain.
 */
package com.fenvabex.match3.autoplay;

import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.GlobalHolder;
import com.fenvabex.match3.Match3Game;
import com.fenvabex.match3.autoplay.stats.AutoPlayLevels;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.effect.SpecialAction;
import com.fenvabex.match3.core.entity.LevelDataDefinition;
import com.fenvabex.match3.core.enums.JudgeResult;
import com.fenvabex.match3.core.utils.LevelDataReaderAgent;
import com.fenvabex.utils.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AutoPlayJudgeHandler extends SpecialAction {

    public AutoPlayJudgeHandler(GameBoard board) {
        this(board, VALUE_1040);
    }

    public AutoPlayJudgeHandler(GameBoard board, int priority) {
        super(board);
        this.priority = priority;
    }

    @Override
    public void handle(Map<String, Object> params, Chain chain) {
        // A shuffle counts as a failed attempt and is recorded immediately, without setting
        // isGameOver.
        if (level.isShuffling) {
            recordResult(false, "refresh");
            advanceLevel();
        } else if (level.isGameOver == false) {
            int moves = level.autoPlayResult.moves;
            JudgeResult judgeResult = MoveJudge.judge(level.goalTracker);
            // Moves are checked before goals. With maxMoves 100, an attempt at 100 moves is
            // recorded as maxMoves even if its goals are met.
            if (moves >= AutoPlayConfig.maxMoves) {
                recordResult(false, "maxMoves");
                advanceLevel();
            } else {
                // MoveJudge.judge yields reward when the targets are met and goOn otherwise.
                if (judgeResult == JudgeResult.success || judgeResult == JudgeResult.reward) {
                    level.isGameOver = true;
                    recordResult(true, "success");
                    advanceLevel();
                } else {
                    chain.dispatch(params);
                }
            }
        }
    }

    /**
     * Fills in the shared result object and persists it, so AutoPlayConfig.resultStore must
     * already be set. The duration is truncated to whole seconds, e.g. 65,400 ms gives 65.
     */
    public void recordResult(boolean success, String reason) {
        AutoPlayResult rs = level.autoPlayResult;
        rs.level = level.levelNumber;
        rs.score = level.goalTracker.getScore();
        rs.endTime = System.currentTimeMillis();
        rs.finishedAt = AutoPlayResult.dateFormat.format(new Date());
        rs.durationSeconds = (int) ((rs.endTime - rs.startTime) / 1000);
        rs.success = success;
        rs.reason = reason;

        AutoPlayConfig.resultStore.save2(rs);
    }

    public void advanceLevel() {
        Match3Game game = (Match3Game) GlobalHolder.getValue();
        if (AutoPlayConfig.testUntested) {//测试未测试过的关卡
            List<Integer> untested = AutoPlayLevels.getUntestedLevels();
            LogUtil.log("Not test: " + untested);
            // The list is built in ascending order, so the lowest untested level number is loaded
            // next. An empty list ends the run.
            if (untested != null && untested.size() > 0) {
                //加载第一个未测试的关卡
                int currLevelId = untested.get(0);
                LevelDataDefinition levelData = LevelDataReaderAgent.getLevelData(currLevelId);
                game.gameScreen.setLevelData(levelData);
                game.showScreen(game.gameScreen);
            } else {
                LogUtil.log("-------------(" + AutoPlayConfig.testName + ") test finished -------------");
                LogUtil.log("levels:" + AutoPlayConfig.levelIds);
                game.showScreen(game.levelScreen);
            }
        } else {//测试按顺序关卡
            List<Integer> levels = AutoPlayConfig.levelIds;
            // indexOf gives -1 for a level missing from levelIds, so pos becomes 0. After the last
            // entry pos also wraps to 0: for [5, 7, 9] at level 9, pos becomes 3, is reset to 0,
            // and level 5 follows.
            int pos = levels.indexOf(level.levelNumber);
            pos++;
            if (pos < 0 || pos >= levels.size()) {
                pos = 0;
            }
            // With continueLevels set, the run keeps cycling through levelIds and never stops on
            // its own.
            if (AutoPlayConfig.continueLevels) {
                int currLevelId = levels.get(pos);
                LevelDataDefinition levelData = LevelDataReaderAgent.getLevelData(currLevelId);
                game.gameScreen.setLevelData(levelData);
                game.showScreen(game.gameScreen);
            } else {
                LogUtil.log("-------------(" + AutoPlayConfig.testName + ") test finished -------------");
                LogUtil.log("levels:" + AutoPlayConfig.levelIds);
                game.showScreen(game.levelScreen);
            }
        }
    }
}
