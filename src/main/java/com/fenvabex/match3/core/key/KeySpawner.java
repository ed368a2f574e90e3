/*
 * Picks spawn odds per cell for key levels, with two forced cases checked first. If settle finds
 * no step element on the board, pending or seeded in view, randomStep gets 100. Otherwise, if the
 * in-door is visible and still counting down and no key exists or is seeded, key gets 100. In all
 * other cases the level's spawn chances apply.
 */
package com.fenvabex.match3.core.key;

import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.CellSlot;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.obstacle.KeyTile;
import com.fenvabex.match3.core.obstacle.StepElement;
import com.fenvabex.match3.core.obstacle.TargetTile;
import com.fenvabex.match3.core.specials.ElementFiller;

import java.util.Iterator;
import java.util.Map;

public class KeySpawner extends ElementFiller {

	public KeySpawner(GameBoard game) {
		super(game);
	}

	@Override
	protected Map<String, Integer> computeSpawnChances(CellSlot cell) {
		// chanceCache is reused across calls and cleared first, so the returned map holds only
		// until the next call.
		chanceCache.clear();
		if (settle()) {
			chanceCache.put(ElementType.randomStep.code, 100);
		} else if (assignRowIndices()) {
			chanceCache.put(ElementType.key.code, 100);
		} else {
			Map<String, Integer> spawnChance = board.levelDefinition.getSpawnChance();
			if (spawnChance.size() > 0) {
				int total = 0;
				for (Iterator<String> i = spawnChance.keySet().iterator(); i.hasNext();) {
					String key = i.next();
					Integer rate = spawnChance.get(key);
					if (key.equals(ElementType.key.code)) {
						// Key odds are dropped while the in-door is missing, outside the visible
						// window or at countdown 0, so their share passes to randomAll.
						if (moveOneElement()) {
							chanceCache.put(key, rate);
							total += rate;
						}
					} else if (key.equals(ElementType.randomStep.code)) {
						chanceCache.put(key, rate);
						total += rate;
					} else {
						chanceCache.put(key, rate);
						total += rate;
					}
				}
				// randomAll takes the remainder of 1000. For example, key at 50 and another code
				// at 300 leave randomAll 650, or 700 if key was dropped.
				chanceCache.put(ElementType.randomAll.code, 1000 - total);
			} else {
				chanceCache.putAll(board.levelDefinition.getElementChance());
			}
		}
		return chanceCache;
	}

	private boolean settle() {
		// Neither forced spawn applies while the board is swapping back.
		if (board.isSwapBack) {
			return false;
		}
		// Step elements waiting in pendingCells count too, so a step already queued to drop
		// prevents a second forced one.
		int stepCount = board.controller.findTilesByClass(StepElement.class).size();
		if (stepCount == 0) {
			for (Element e : board.pendingCells) {
				if (e instanceof StepElement) {
					stepCount++;
				}
			}
			if (stepCount == 0) {
				if (!fillFromSide()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean assignRowIndices() {
		if (board.isSwapBack) {
			return false;
		}
		TargetTile doorIn = ((KeyGame) context).doorIn;
		// visibleWidth and visibleHeight act as exclusive upper limits, the same window that the
		// seed scans cover.
		if (doorIn != null && doorIn.getCountdown() > 0 && doorIn.getGridX() >= board.minX
				&& doorIn.getGridX() < board.visibleWidth && doorIn.getGridY() >= board.minY
				&& doorIn.getGridY() < board.visibleHeight) {
			int keyCount = board.controller.findTilesByClass(KeyTile.class).size();
			if (keyCount == 0) {
				for (Element e : board.pendingCells) {
					if (e instanceof KeyTile) {
						keyCount++;
					}
				}
				if (keyCount == 0) {
					if (!hasKeySeeds()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean moveOneElement() {
		TargetTile doorIn = ((KeyGame) context).doorIn;
		if (doorIn != null && doorIn.getCountdown() > 0 && doorIn.getGridX() >= board.minX
				&& doorIn.getGridX() < board.visibleWidth && doorIn.getGridY() >= board.minY
				&& doorIn.getGridY() < board.visibleHeight) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the visible window's seeds layer for any step code (stepA to stepF or randomStep).
	 * settle forces a step only when none is found.
	 */
	private boolean fillFromSide() {
		boolean hasSide = false;
		for (int y = board.minY; y < board.visibleHeight; y++) {
			for (int x = board.minX; x < board.visibleWidth; x++) {
				String target = board.levelDefinition.getLayerValue(x, y, "seeds");
				if (target != null) {
					if (ElementType.stepA.code.equals(target) || ElementType.stepB.code.equals(target)
							|| ElementType.stepC.code.equals(target) || ElementType.stepD.code.equals(target)
							|| ElementType.stepE.code.equals(target) || ElementType.stepF.code.equals(target)
							|| ElementType.randomStep.code.equals(target)) {
						hasSide = true;
					}
				}
			}
		}
		return hasSide;
	}

	private boolean hasKeySeeds() {
		boolean hasSide = false;
		for (int y = board.minY; y < board.visibleHeight; y++) {
			for (int x = board.minX; x < board.visibleWidth; x++) {
				String target = board.levelDefinition.getLayerValue(x, y, "seeds");
				if (target != null) {
					if (ElementType.key.code.equals(target)) {
						hasSide = true;
					}
				}
			}
		}
		return hasSide;
	}

	@Override
	protected boolean isDropableBlank(Element e) {
		return e != null && (e.type == ElementType.dropableBlank || e.type == ElementType.chick
				|| e.type == ElementType.chickHome || e.type == ElementType.bigDoorIn || e.type == ElementType.bigDoorOut);
	}
}
