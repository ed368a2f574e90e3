/*
 * Targets the cell's row and column, with each of the four arms running outward until a drop
 * blocker or the visible board edge. prepare adds a cross effect after the base prepare, and
 * onPrepare plays the horizontal elimination sound.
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

public class CrossMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(3 * 3);
		
		// The arms run in this order: left, right, toward minY, then toward visibleHeight. Each
		// adds its cell before the isDropBlocker test, so a blocker is included and ends that arm,
		// and the centre is never added. Example: at (4, 4) on a 0..8 board with a blocker at (6,
		// 4), the right arm adds (5, 4) and (6, 4) and then stops.
		int x = cell.getGridX(), y = cell.getGridY();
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
		for (int i = y - 1; i >= level.minY; i--) {
			positions.add(new GridPoint2(x, i));
			Element e = level.getCellIn(map, x, i);
			if (isDropBlocker(e)) break;
		}
		for (int i = y + 1; i < level.visibleHeight; i++) {
			positions.add(new GridPoint2(x, i));
			Element e = level.getCellIn(map, x, i);
			if (isDropBlocker(e)) break;
		}
		return positions;
	}

	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "cross");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.cross;
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
