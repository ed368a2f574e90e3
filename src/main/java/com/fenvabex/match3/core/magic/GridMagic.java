/*
 * Targets the up to eight cells around the magic's cell, clipped to the visible board; the centre
 * itself is not returned. No blocker checks apply. prepare adds a bomb explode effect after the
 * base prepare, and onPrepare plays the bomb explode sound.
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

public class GridMagic extends Magic {

	@Override
	public List<GridPoint2> findTargets(Map<GridPoint2, Element> map) {
		// Points are added row by row: row y+1 from left to right, then the left and right
		// neighbours on row y, then row y-1 from left to right. Each point is bound-checked on its
		// own. Example: a corner cell at (minX, minY) yields only (x, y+1), (x+1, y+1) and (x+1,
		// y), which is 3 points.
		List<GridPoint2> positions = new ArrayList<GridPoint2>(3 * 3);
		int x = cell.getGridX(), y = cell.getGridY();
		int l = x - 1;
		if (l >= level.minX) {
			int t = y + 1;
			if (t < level.visibleHeight) positions.add(new GridPoint2(l, t));
		}
		if (x >= level.minX) {
			int t = y + 1;
			if (t < level.visibleHeight) positions.add(new GridPoint2(x, t));
		}
		int r = x + 1;
		if (r < level.visibleWidth) {
			int t = y + 1;
			if (t < level.visibleHeight) positions.add(new GridPoint2(r, t));
		}
		// On row y only the two side neighbours are added; (x, y) is left out of the result.
		if (l >= level.minX && y < level.visibleHeight) positions.add(new GridPoint2(l, y));
		if (r < level.visibleWidth && y < level.visibleHeight) positions.add(new GridPoint2(r, y));
		if (l >= level.minX) {
			int b = y - 1;
			if (b >= level.minY) positions.add(new GridPoint2(l, b));
		}
		if (x >= level.minX) {
			int b = y - 1;
			if (b >= level.minY) positions.add(new GridPoint2(x, b));
		}
		if (r < level.visibleWidth) {
			int b = y - 1;
			if (b >= level.minY) positions.add(new GridPoint2(r, b));
		}
		return positions;
	}

	@Override
	public MagicType getMagicType() {
		return MagicType.grid;
	}
	
	@Override
	protected void onPrepare() {
		AudioManager.playSound("sound.bomb.explode");
	}
	
	@Override
	protected void prepare(Map<String, ?> map) {
		super.prepare(map);
		Vector2 v = getCenterOnStage();
		EffectActor effect = new EffectActor("game/eleBomb", "explode");
		effect.setPosition(v.x, v.y);
		stage.getStage().addActor(effect);
	}

}
