/*
 * Magic whose targets lie in the casting cell's column. findTargets walks toward minY and then
 * toward visibleHeight, and each walk stops after including the first cell isDropBlocker accepts.
 * prepare adds a vertical effect at the cell's stage center.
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

public class VerticalMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> elements) {
		List<GridPoint2> targets = new ArrayList<>(9);
		int x = cell.getGridX();
		int y = cell.getGridY();

		for (int j = y - 1; j >= level.minY; j--) {
			targets.add(new GridPoint2(x, j));
			// The blocker is added before the check, so it is targeted but nothing past it. For
			// example, from row 5 with a blocker at row 3, rows 4 and 3 are returned.
			if (isDropBlocker(level.getCellIn(elements, x, j))) {
				break;
			}
		}

		for (int j = y + 1; j < level.visibleHeight; j++) {
			targets.add(new GridPoint2(x, j));
			if (isDropBlocker(level.getCellIn(elements, x, j))) {
				break;
			}
		}
		return targets;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.vertical;
	}

	@Override
	public void prepare(Map<String, ?> params) {
		super.prepare(params);

		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/magicEffect", cell.getElementType().code, "vertical");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.eliminate.horizontal");
	}

}
