/*
 * Targets the whole visible board except cells whose element carries a magic of type same. prepare
 * adds a clear effect skinned by the cell's element type, and onPrepare plays the horizontal
 * elimination sound.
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

public class ClearMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(9);
		for (int i = level.minX; i < level.visibleWidth; i++) {
			for (int j = level.minY; j < level.visibleHeight; j++) {
				GridPoint2 pos = new GridPoint2(i, j);
				Element e = level.getCellIn(map, i, j);
				// A point is skipped only when its element exists and holds a magic whose type is
				// same; empty cells (null) and plain elements are kept. Example: a 9 by 9 board
				// with one same-type magic returns 80 points, including this magic's own cell.
				if (e == null || e.getMagic() == null || e.getMagic().getMagicType() != MagicType.same) {
					positions.add(pos);
				}
			}
		}
		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.clear;
	}
	
	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "clear");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
