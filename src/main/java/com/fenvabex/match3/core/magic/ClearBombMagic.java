/*
 * Targets every visible cell on the board, the magic's own cell included. prepare adds a
 * clear-bomb explode effect offset from the cell's stage centre. onPrepare plays no sound.
 */
package com.fenvabex.match3.core.magic;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.fenvabex.common.scene2d.ui.actors.EffectActor;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClearBombMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(3 * 3);
		// No blocker or element test is made; the initial capacity of 9 only sizes the list, which
		// grows to hold the whole board.
		for (int i = level.minX; i < level.visibleWidth; i++) {
			for (int j = level.minY; j < level.visibleHeight; j++) {
				positions.add(new GridPoint2(i, j));
			}
		}
		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.clearBomb;
	}
	
	@Override
	public void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		// The effect sits 39 units right of and above getCenterOnStage on both axes, added after
		// the base prepare.
		EffectActor effect = new EffectActor("game/eleClearBomb", "explode");
		effect.setPosition(v.x + 39, v.y + 39);
		stage.getStage().addActor(effect);
	}
	
	@Override
	protected void onPrepare() {}

}
