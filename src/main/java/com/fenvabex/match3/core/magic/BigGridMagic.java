/*
 * Targets a 5 by 5 square centred on the magic's cell, clipped to the visible board and ignoring
 * blockers. prepare adds a bomb explode effect at the cell's stage centre after the base prepare,
 * and onPrepare plays the bomb explode sound.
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

public class BigGridMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		List<GridPoint2> positions = new ArrayList<GridPoint2>(5 * 5);
		int x = cell.getGridX(), y = cell.getGridY();
		// Every visible cell is tested, and those within two columns and two rows of (x, y) are
		// kept, the centre included. Example: a cell at (0, 0) with minX = minY = 0 yields the
		// block 0..2 by 0..2, which is 9 points.
		for (int i = level.minX; i < level.visibleWidth; i++) {
			for (int j = level.minY; j < level.visibleHeight; j++) {
				if (Math.abs(i - x) <= 2 && Math.abs(j - y) <= 2) {
					positions.add(new GridPoint2(i, j));
				}
			}
		}
		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.bigGrid;
	}
	
	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.bomb.explode");
	}
	
	@Override
	protected void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/boosterBomb", 1.3f, "explode");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

}
