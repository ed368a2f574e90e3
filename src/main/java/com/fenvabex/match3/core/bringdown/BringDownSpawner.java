/*
 * Fills cells for bring-down levels. At configured goal-start cells it places a goal element
 * instead of the parent's choice, once enough steps have passed and more goals are still needed.
 * Each spawned goal resets board.stepCount, and the first one also sets board.isFirstGoalSpawned.
 */
package com.fenvabex.match3.core.bringdown;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.CellSlot;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.specials.ElementFiller;

import java.util.HashMap;
import java.util.Map;

public class BringDownSpawner extends ElementFiller {

	public BringDownSpawner(GameBoard game) {
		super(game);
	}

	@Override
	protected Map<String, String> chooseElementData(CellSlot cell) {
		PassTarget bringDownTarget = board.levelDefinition.getPassCondition().getTarget(PassConditionType.bringDown.type);
		Map<String, String> map = null;
		// Goal spawning is considered only when the level's bring-down target exceeds the goals
		// placed at start and this cell's coordinates are listed in getGoalStarts; otherwise the
		// parent picks the element.
		if (bringDownTarget != null && bringDownTarget.targetCount > board.levelDefinition.getStartGoalCount()
				&& board.levelDefinition.getGoalStarts() != null
				&& board.levelDefinition.getGoalStarts().contains(new GridPoint2(cell.getX(), cell.getY()))) {
			// The first goal waits for getMovesToFirstGoal steps and sets isFirstGoalSpawned, so
			// later goals use the getMovesToNextGoal gap. Both branches reset stepCount, so the gap
			// counts from the last spawn.
			if (!board.isFirstGoalSpawned && board.stepCount >= board.levelDefinition.getMovesToFirstGoal() && settle()) {
				map = new HashMap<String, String>();
				map.put("elements", ElementType.goal.code);
				board.isFirstGoalSpawned = true;
				board.stepCount = 0;
			} else if (board.isFirstGoalSpawned && board.stepCount >= board.levelDefinition.getMovesToNextGoal() && settle()) {
				map = new HashMap<String, String>();
				map.put("elements", ElementType.goal.code);
				board.stepCount = 0;
			} else {
				map = super.chooseElementData(cell);
			}
		} else {
			map = super.chooseElementData(cell);
		}
		return map;
	}

	/**
	 * Returns false when no bring-down target is tracked, or when collected goals plus goals still
	 * on the board already reach targetCount. For example, collected 3, on board 2 and target 5
	 * gives false, so no extra goal spawns.
	 */
	private boolean settle() {
		int goalCount = board.controller.findTilesOfType(ElementType.goal).size();
		PassTarget bringDownTarget = board.goalTracker.findTarget(PassConditionType.bringDown.type);
		if (bringDownTarget == null || bringDownTarget.collected + goalCount >= bringDownTarget.targetCount) {
			return false;
		}
		return true;
	}

}
