/*
 * Targets the cell's own row, traced left and right until a drop blocker or the visible board
 * edge. prepare adds a horizontal effect skinned by the cell's element type after the base
 * prepare, and onPrepare plays the horizontal elimination sound.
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

public class HorizontalMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(9);
		int x = cell.getGridX(), y = cell.getGridY();
		// Each cell is added before the isDropBlocker test, so a blocker is included and ends its
		// side, and the centre is skipped. Example: at x = 3 on a board spanning columns 0..8 with
		// a blocker at column 1, the left side gives columns 2 and 1 and the right side gives
		// columns 4..8.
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
		return MagicType.horizontal;
	}
	
	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "horizontal");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
