/*
 * Finds targets in three rows: the cell's own row and rows y+1 and y-1. Each row is traced left
 * and right from the cell's column until a drop blocker or the board edge. prepare adds a
 * bigHorizontal effect, skinned by the cell's element type, after the base prepare. onPrepare
 * plays the horizontal elimination sound.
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

public class BigHorizontalMagic extends Magic {

	/**
	 * Every ray starts one column away from x, so no point in column x is returned, not even the
	 * centre. Each cell is added before the blocker test, so a blocker ends its ray but is still a
	 * target.
	 */
	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(3 * 3);
		int x = cell.getGridX(), y = cell.getGridY();
		// Outer rows are traced only when they lie on the board: a cell on row minY gets row y+1
		// and its own row, but no row y-1.
		int t = y + 1;
		if (t < level.visibleHeight) {
			for (int i = x - 1; i >= level.minX; i--) {
				positions.add(new GridPoint2(i, t));
				Element e = level.getCellIn(map, i, t);
				if (isDropBlocker(e)) break;
			}
			for (int i = x + 1; i < level.visibleWidth; i++) {
				positions.add(new GridPoint2(i, t));
				Element e = level.getCellIn(map, i, t);
				if (isDropBlocker(e)) break;
			}
		}
		int b = y - 1;
		if (b >= level.minY) {
			for (int i = x - 1; i >= level.minX; i--) {
				positions.add(new GridPoint2(i, b));
				Element e = level.getCellIn(map, i, b);
				if (isDropBlocker(e)) break;
			}
			for (int i = x + 1; i < level.visibleWidth; i++) {
				positions.add(new GridPoint2(i, b));
				Element e = level.getCellIn(map, i, b);
				if (isDropBlocker(e)) break;
			}
		}
		
		// Example: with no blockers on a board spanning columns 0..8 and x = 0, the left loop adds
		// nothing and the right loop adds columns 1..8, which is 8 points.
		for (int i = x - 1; i >= level.minX; i--) {
			positions.add(new GridPoint2(i, y));
			Element e = level.getCellIn(map, i, y);
			if (isDropBlocker(e)) break;
		}
		for (int i = x + 1; i < level.visibleWidth; i++) {
			positions.add(new GridPoint2(i, y));
			Element e = level.getCellIn(map, i, y);
			if (isDropBlocker(e)) break;
		}
		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.bigHorizontal;
	}
	
	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "bigHorizontal");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
