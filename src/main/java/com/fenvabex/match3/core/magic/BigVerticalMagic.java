/*
 * Finds targets in three columns: the cell's own column and columns x+1 and x-1. Each column is
 * traced down and up from the cell's row until a drop blocker or the board edge. prepare adds a
 * bigVertical effect, skinned by the cell's element type, after the base prepare. onPrepare plays
 * the horizontal elimination sound.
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

public class BigVerticalMagic extends Magic {

	/**
	 * Every ray starts one row away from y, so row y is never returned, not even the centre. A
	 * blocker is added before the ray stops, so it is part of the result.
	 */
	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(3 * 3);
		
		int x = cell.getGridX(), y = cell.getGridY();
		int b = y - 1;
		for (int i = b; i >= level.minY; i--) {
			positions.add(new GridPoint2(x, i));
			Element e = level.getCellIn(map, x, i);
			if (isDropBlocker(e)) break;
		}
		int t = y + 1;
		for (int i = t; i < level.visibleHeight; i++) {
			positions.add(new GridPoint2(x, i));
			Element e = level.getCellIn(map, x, i);
			if (isDropBlocker(e)) break;
		}
		// A side column is traced only if it is on the board; for x = visibleWidth - 1 only
		// columns x and x-1 are scanned.
		int r = x + 1;
		if (r < level.visibleWidth) {
			for (int i = b; i >= level.minY; i--) {
				positions.add(new GridPoint2(r, i));
				Element e = level.getCellIn(map, r, i);
				if (isDropBlocker(e)) break;
			}
			for (int i = t; i < level.visibleHeight; i++) {
				positions.add(new GridPoint2(r, i));
				Element e = level.getCellIn(map, r, i);
				if (isDropBlocker(e)) break;
			}
		}
		int l = x - 1;
		if (l >= level.minX) {
			for (int i = b; i >= level.minY; i--) {
				positions.add(new GridPoint2(l, i));
				Element e = level.getCellIn(map, l, i);
				if (isDropBlocker(e)) break;
			}
			// Example: the cell at (2, 0) with minY = 0 and visibleHeight = 9 and no blockers
			// gives rows 1..8 in each of columns 1, 2 and 3, which is 24 points.
			for (int i = t; i < level.visibleHeight; i++) {
				positions.add(new GridPoint2(l, i));
				Element e = level.getCellIn(map, l, i);
				if (isDropBlocker(e)) break;
			}
		}
		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.bigVertical;
	}
	
	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "bigVertical");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
