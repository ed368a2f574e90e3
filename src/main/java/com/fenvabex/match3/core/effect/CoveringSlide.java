/*
 * Spreads a sticky covering from one covered tile onto another tile each time this chain step
 * runs. handle gathers the visible tiles that have a sticky and asks pickTargets for
 * source-to-target pairs filtered by isCoverable. It picks one pair at random and plays a Spine
 * animation toward the target. The Covering is attached only when that animation completes. Input
 * is off for a 1 s delay; then comboStreak takes the priority and the chain continues. With no
 * covered tiles or no targets, the chain continues at once.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.match3.core.Covering;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.obstacle.DropBarrier;
import com.fenvabex.match3.core.obstacle.MagicTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoveringSlide extends SpecialAction {

	public CoveringSlide(GameBoard model) {
		this(model, TYPE_THIRTY_FIVE);
	}

	public CoveringSlide(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(final Map<String, Object> params, final Chain chain) {
		// 1. get all covering tiles
		// 2. choose a target tile that has no covering and no occupant
		// 3. play anim and add the covering to the target
		List<Element> coveringTiles = getCoveringTiles();
		if (coveringTiles != null && coveringTiles.size() > 0) {
			
			Map<Element, Element> targets = pickTargets(coveringTiles, new CellFilter() {
				@Override
				public boolean accept(Element cell, List<Element> targetList) {
					// The filter gets the targets gathered so far and refuses any cell already
					// among them. It accepts only MagicTile or DropBarrier cells that have neither
					// a sticky nor a wall.
					return isCoverable(cell) && !targetList.contains(cell);
				}
			});
			
			if (targets != null && targets.size() > 0) {
				level.inputEnabled = false;
				List<Element> keyList = new ArrayList<Element>(targets.keySet());
				// Only one covering moves per turn, even when several sources have targets.
				// MathUtils.random is inclusive at both ends, so size-1 is the last valid index.
				Element key = keyList.get(MathUtils.random(0, keyList.size() -1));
				showCovering(key, targets.get(key));
				
				// disable inputs while the covering moves
				level.inputEnabled = false;
				game.addAction(Actions.delay(1, Actions.run(new Runnable() {
					@Override
					public void run() {
						level.inputEnabled = true;
						level.comboStreak = priority;
						chain.dispatch(params);
					}
				})));
				
			} else {
				chain.dispatch(params);
			}
		} else {
			chain.dispatch(params);
		}
	}

	public List<Element> getCoveringTiles() {
		List<Element> coveringTiles = new ArrayList<Element>();
		int minYY = level.minY;
		int maxYY = level.visibleHeight;
		int minXX = level.minX;
		int maxXX = level.visibleWidth;
		for (int j = minYY; j < maxYY; j++) {
			for (int k = minXX; k < maxXX; k++) {
				Element e = level.getCell(k, j);
				if (e != null && e.getSticky() != null) {
					coveringTiles.add(e);
				}
			}
		}
		return coveringTiles;

	}

	private boolean isCoverable(Element e) {
		if (e != null) {
			return (e instanceof MagicTile || e instanceof DropBarrier) && e.getSticky() == null && e.getWall() == null;
		} else {
			return false;
		}
	}

	private void showCovering(Element from, final Element to) {

		// pick the animation by the direction of the move
		AudioManager.playSound("sound.covering.spread");

		final SpineActor covering = new SpineActor("game/covering", 1f);
		Vector2 pos = game.toStageCoords(to.getGridX(), to.getGridY()); 
		covering.setPosition(pos.x+39, pos.y+39);
		game.getStage().addActor(covering);			
		String animName = "moveLeft";
		// The same column gives a vertical animation and the same row a horizontal one; a diagonal
		// pair keeps the moveLeft default. Example: from (2,3) to (2,5) plays moveUp, and from
		// (4,1) to (2,1) plays moveLeft.
		if (from.getGridX() == to.getGridX()) {
			animName = (from.getGridY() < to.getGridY()) ? "moveUp" : "moveDown"; 
	
		} else if (from.getGridY() == to.getGridY()) {
			animName = (from.getGridX() < to.getGridX()) ? "moveRight" : "moveLeft";
		}
		covering.playAnimation(animName, false).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
			
			@Override
			public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry event) {
				super.complete(event);
				
				// The Spine actor fades over 0.05 s and removes itself. The target gets its sticky
				// only here, so it reads as uncovered until the animation ends.
				covering.addAction(Actions.sequence(Actions.alpha(0, 0.05f), Actions.removeActor()));
				
				Covering cv = new Covering();
				to.setSticky(cv);
			}
		});
	}

}
