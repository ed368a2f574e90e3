/*
 * Moves board elements along the conveyor flows that game.model.rules provides, as one step of an
 * action chain. handle first checks canConvey. It then animates the element at each flow key
 * toward that flow's point and resets the conveyor layer. After 0.6 s it rewrites the grid with
 * moveTiles, sets comboStreak to the priority and hands control to eventController.checkMoves.
 * When the flow map is null or empty, or canConvey refuses, the chain is dispatched instead.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.entity.MoveFlow;
import com.fenvabex.match3.core.entity.MoveFlowMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConveyorMove extends SpecialAction {

	public ConveyorMove(GameBoard model) {
		this(model, TYPE_FIFTY);
	}
	
	public ConveyorMove(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}
	
	@Override
	public void handle(Map<String, Object> params, Chain chain) {

		final Map<GridPoint2, MoveFlow> moves = game.model.rules.getFlows();
		if (moves != null && moves.size() > 0 && canConvey(game.model.rules)) {
			AudioManager.playSound("sound.conveyor.move");
			// disable inputs
			level.inputEnabled = false;
			
			// move squares
			final Set<GridPoint2> keySet = moves.keySet();
			for (final GridPoint2 dest : keySet) {
				animateEntity(dest, moves.get(dest));
			}
			game.conveyorLayer.onReset();
			
			// restore the map
			game.addAction(Actions.delay(0.6f, Actions.run(new Runnable() {
				@Override
				public void run() {
					restoreTiles(moves);
					// enable inputs
					level.inputEnabled = true;
					level.comboStreak = priority;
					eventController.checkMoves();
				}
			})));
		} else {
			chain.dispatch(params);
		}
	}

	/**
	 * At least one flow key must lie in the visible window [minX, visibleWidth) × [minY,
	 * visibleHeight), and a clearBomb on any such key blocks the whole move. Example: with keys
	 * (0,0) and (9,9) and visibleWidth 8, only (0,0) is checked, and a clearBomb there makes the
	 * result false.
	 */
	private boolean canConvey(MoveFlowMap mfm) {
		final Map<GridPoint2, MoveFlow> moves = mfm.getFlows();
		List<GridPoint2> validSrc = new ArrayList<>();
		for (GridPoint2 src : moves.keySet()) {
			if (src.x >= level.minX && src.x < level.visibleWidth
					&& src.y >= level.minY && src.y < level.visibleHeight) {
				validSrc.add(src);
			}
		}
		if (validSrc.size() > 0) {
			for (GridPoint2 src : validSrc) {
				Element e = level.getCell(src.x, src.y);
				if (e != null && e.getElementKind() == ElementType.clearBomb) {
					return false;
				}
			}
		}
		return validSrc.size() > 0;
	}
	
	private void restoreTiles(Map<GridPoint2, MoveFlow> moves) {
		moveTiles(moves);
	}

	protected void moveTiles(Map<GridPoint2, MoveFlow> moves) {
		// Every source element is captured before any cell is written. So when one flow's
		// destination is another flow's source, the element originally there still moves and is
		// not overwritten first.
		Map<GridPoint2, Element> tomove = new HashMap<GridPoint2, Element>();
		for (GridPoint2 source : moves.keySet()) {			
			tomove.put(source, level.getCell(source.x, source.y));
		}
		for (GridPoint2 s : tomove.keySet()) {
			Element t = tomove.get(s);
			GridPoint2 d = moves.get(s).point;
			// A null source still writes null into the destination cell, emptying it.
			if (t != null) {
				t.setGridX(d.x);
				t.setGridY(d.y);
			}
			level.setCell(d.x, d.y, t);
		}
	}
	
	
	private void animateEntity(GridPoint2 dest, MoveFlow source) {
		animateMove(dest, source);
	}
	
	private void animateMove(final GridPoint2 dest, final MoveFlow src) {
		Element srcEntity = level.getCell(dest.x, dest.y);
		if (srcEntity != null) {
			final GridPoint2 d = src.point;
			float tileSize = 78;
			// The target position is the destination grid point times a 78-unit tile. For example,
			// point (3,2) maps to (234,156).
			float targetX = d.x * tileSize;
			float targetY = d.y * tileSize;
			// adjacent cells slide, distant ones shrink away and reappear at the target
			if (MatchFinder.areAdjacent(dest, d)) {
				srcEntity.addAction(Actions.delay(0.1f, Actions.moveTo(targetX, targetY, 0.4f)));
			} else {
					srcEntity.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0, 0, 0.2f)
							, Actions.moveTo(targetX, targetY), Actions.scaleTo(1f, 1f, 0.2f)
							));
			}

		}
	}
	
}
