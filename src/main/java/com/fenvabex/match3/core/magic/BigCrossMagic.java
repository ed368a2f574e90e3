/*
 * Computes a wide cross of targets around the magic's cell: its own row and column plus each
 * adjacent row and column, with each line traced outward until a drop blocker or the visible edge.
 * findTargets works on grid points from the level bounds and the given map. prepare adds a
 * bigCross effect after the base prepare, and onPrepare plays the horizontal elimination sound.
 */
package com.fenvabex.match3.core.magic;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.fenvabex.common.scene2d.ui.actors.EffectActor;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigCrossMagic extends Magic {

	/**
	 * Every ray stores its cell before the isDropBlocker test, so the blocker is included and
	 * nothing past it is. The centre cell is never returned, and crossing rays can store the same
	 * point twice, for example (x-1, y-1) from both the row y-1 and column x-1 scans. On a 0..8
	 * board with no blockers and the cell at (4, 4), each of the six lines contributes 8 points.
	 */
	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>();
		int x = cell.getGridX(), y = cell.getGridY();

		int left = x - 1;
		for (int i = left; i >= level.minX; i--) {
			positions.add(new GridPoint2(i, y));
			Element e = level.getCellIn(map, i, y);
			if (isDropBlocker(e)) break;
		}
		int right = x + 1;
		for (int i = right; i < level.visibleWidth; i++) {
			positions.add(new GridPoint2(i, y));
			Element e = level.getCellIn(map, i, y);
			if (isDropBlocker(e)) break;
		}

		// The row above the centre index exists only when y+1 < visibleHeight. Its scans skip
		// column x, which the column scan adds instead.
		int t = y + 1;
		if (t < level.visibleHeight) {
			for (int i = left; i >= level.minX; i--) {
				positions.add(new GridPoint2(i, t));
				Element e = level.getCellIn(map, i, t);
				if (isDropBlocker(e)) break;
			}
			for (int i = right; i < level.visibleWidth; i++) {
				positions.add(new GridPoint2(i, t));
				Element e = level.getCellIn(map, i, t);
				if (isDropBlocker(e)) break;
			}
		}

		// The row y-1 needs y-1 >= minY; on the bottom row only two rows are traced.
		int b1 = y - 1;
		if (b1 >= level.minY) {
			for (int i = left; i >= level.minX; i--) {
				positions.add(new GridPoint2(i, b1));
				Element e = level.getCellIn(map, i, b1);
				if (isDropBlocker(e)) break;
			}
			for (int i = right; i < level.visibleWidth; i++) {
				positions.add(new GridPoint2(i, b1));
				Element e = level.getCellIn(map, i, b1);
				if (isDropBlocker(e)) break;
			}
		}

		// No range check is needed here: if b1 or t falls outside the board, the loop body never
		// runs.
		for (int i = b1; i >= level.minY; i--) {
			positions.add(new GridPoint2(x, i));
			Element e = level.getCellIn(map, x, i);
			if (isDropBlocker(e)) break;
		}
		for (int i = t; i < level.visibleHeight; i++) {
			positions.add(new GridPoint2(x, i));
			Element e = level.getCellIn(map, x, i);
			if (isDropBlocker(e)) break;
		}

		// Neighbour columns are checked against the board first; at x = visibleWidth - 1 the right
		// column is skipped.
		if (right < level.visibleWidth) {
			for (int i = b1; i >= level.minY; i--) {
				positions.add(new GridPoint2(right, i));
				Element e = level.getCellIn(map, right, i);
				if (isDropBlocker(e)) break;
			}
			for (int i = t; i < level.visibleHeight; i++) {
				positions.add(new GridPoint2(right, i));
				Element e = level.getCellIn(map, right, i);
				if (isDropBlocker(e)) break;
			}
		}
		if (left >= level.minX) {
			for (int i = b1; i >= level.minY; i--) {
				positions.add(new GridPoint2(left, i));
				Element e = level.getCellIn(map, left, i);
				if (isDropBlocker(e)) break;
			}
			for (int i = t; i < level.visibleHeight; i++) {
				positions.add(new GridPoint2(left, i));
				Element e = level.getCellIn(map, left, i);
				if (isDropBlocker(e)) break;
			}
		}

		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.bigCross;
	}
	
	/**
	 * The effect uses the cell's element type code as its skin and is centred with
	 * getCenterOnStage after the base prepare.
	 */
	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "bigCross");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
