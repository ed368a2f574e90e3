/*
 * Keeps goal pieces coming for a bring-down target. handle looks for a free goal piece on a layout
 * obstacle cell and stores it as the only group in game.model.columnCells. If the bringDown target
 * still needs more pieces, it queues a new goal element at a goal start through the level
 * definition's sequence data and resets stepCount. Dropping is enabled whenever a piece is found.
 * The chain is dispatched only when no such piece exists.
 */
package com.fenvabex.match3.core.effect;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.PassTarget;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.obstacle.BringDownTarget;
import com.fenvabex.match3.core.obstacle.MagicTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceGoal extends SpecialAction {

	public PlaceGoal(GameBoard model) {
		this(model, TYPE_TWENTY);
	}

	public PlaceGoal(GameBoard model, int priority) {
		super(model);
		this.priority = priority;
	}

	@Override
	public void handle(Map<String, Object> params, Chain chain) {
		// find goal piece
		BringDownTarget elt = findGoalPiece();
		if (elt != null) {

			List<Element> cm = new ArrayList();
			cm.add(elt);
			List<List<Element>> groups = new ArrayList<List<Element>>();
			groups.add(cm);
			
			game.model.columnCells = groups;

			if (shouldPlaceGoal()) {
				
				List<GridPoint2> seqStarts = level.levelDefinition.getGoalStarts();
				if (seqStarts != null && !seqStarts.isEmpty()) {
					// if the goal's column has a start, queue a new goal there
					// otherwise choose a random free start and place the goal there
					GridPoint2 validPos = null;
					boolean atStart = false;
					// The first start whose x equals the piece's column is used; any later start
					// in the same column is ignored.
					for (GridPoint2 s : seqStarts) {
						if (s.x == elt.getGridX()) {
							atStart = true;
							validPos = s;
							break;
						}
					}
					
					if (atStart) {
						// Sequence data and the per-start list are created on demand. GridPoint2
						// compares by x and y, so a start point finds the list stored under an
						// equal point.
						Map<GridPoint2, List<Map<String, String>>> seqsData = level.levelDefinition.getSeqsData();
						if (seqsData == null) {
							seqsData = new HashMap<>();
							level.levelDefinition.setSeqsData(seqsData);
						}
						List<Map<String, String>> seqs = seqsData.get(validPos);
						if (seqs == null) {
							seqs = new ArrayList<>();
							seqsData.put(validPos, seqs);
						}
						Map<String,String> prop = new HashMap<String,String>();
						prop.put("elements", ElementType.goal.code);
						seqs.add(prop);
					} else {
						// pickRandomFree returns null when no start cell is empty or a MagicTile,
						// and then no goal is queued.
						GridPoint2 randomPos = pickRandomFree(seqStarts);
						if (randomPos != null) {
						Map<GridPoint2, List<Map<String, String>>> seqsData = level.levelDefinition.getSeqsData();
						if (seqsData == null) {
							seqsData = new HashMap<>();
							level.levelDefinition.setSeqsData(seqsData);
						}
						List<Map<String, String>> seqs = seqsData.get(randomPos);
						if (seqs == null) {
							seqs = new ArrayList<>();
							seqsData.put(randomPos, seqs);
						}
						Map<String,String> prop = new HashMap<String,String>();
						prop.put("elements", ElementType.goal.code);
						seqs.add(prop);

						
						// The occupant of the chosen start is removed from the stage and its grid
						// cell set to null, so that start is left empty.
						Element e = level.getCell(randomPos.x, randomPos.y);
						if (e != null) {
							e.remove();
							level.setCell(randomPos.x, randomPos.y, (Element) null);
						}
						}
					}
				}
				
				// stepCount resets whenever a goal was due, whether or not a start was found for
				// it.
				level.stepCount = 0;
			}
			
			// This path does not dispatch the chain; it enables dropping instead.
			game.setDropEnabled(true);
			
		} else {
			chain.dispatch(params);
		}
	}
	
	private GridPoint2 pickRandomFree(List<GridPoint2> seqEnds) {
		Array<GridPoint2> freePositions = new Array<GridPoint2>();
		
		for (GridPoint2 e : seqEnds) {
			Element t = level.getCell(e.x, e.y);
			if (t == null || t instanceof MagicTile) {
				freePositions.add(e);
			}
		}
		return freePositions.random();
	}

	private BringDownTarget findGoalPiece() {
		List<Element> elts = level.controller.findTilesOfType(ElementType.goal);
		if (elts != null && elts.size() > 0) {
			for (Element o : elts) {
				if (isGoalPiece(o)) {
					return (BringDownTarget) o;
				}
			}
		}
		return null;
	}

	/**
	 * A goal piece must be free and stand on a placeable cell.
	 */
	private boolean isGoalPiece(Element e) {
		// A goal piece must be both of type goal and free.
		if (e.type == ElementType.goal && e.isFree()) {
			// The piece qualifies when the board layout reports an obstacle at its cell.
			return level.boardLayout.hasObstacle(e.getGridX(), e.getGridY());
		}
		return false;

	}

	private boolean shouldPlaceGoal() {
		// count all goal pieces on the field
		int onFieldToStart = level.controller.findTilesOfType(ElementType.goal).size(); 

		PassTarget target = level.goalTracker.findTarget(PassConditionType.bringDown.type);

		// Pieces already on the field count toward the total. A target of 5 with 2 collected and 2
		// on the field gives 4 < 5, so one more is placed; with 3 on the field it is 5 < 5, which
		// is false. No bringDown target means no placement.
		return target != null && (target.collected + onFieldToStart) < target.targetCount;
	}

}
