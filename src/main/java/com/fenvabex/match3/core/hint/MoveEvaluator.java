/*
 * Chooses a hint move by simulating every swap that the MatchFinder reports inside a rectangle and
 * scoring the outcome. Each simulation copies the live board, exchanges the two copies in that
 * snapshot, and asks the board controller for the resulting chains and their expanded groups. A
 * Candidate then scores each cleared tile once and adds a bonus for each chain that would create a
 * special tile. The candidates are sorted with the highest score first.
 */
package com.fenvabex.match3.core.hint;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.entity.SwapPair;
import com.fenvabex.match3.core.entity.TileSpec;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveEvaluator implements MoveFinder {

	Strategy strategy;

	BoardState board;

	MatchFinder context;

	public MoveEvaluator(MatchFinder context) {
		this.context = context;
		this.board = context.board;
	}

	/**
	 * 寻找最优的移动
	 */
	@Override
	public SwapPair findBestMove(Map<GridPoint2, Element> map, int startRow,
			int startColumn, int endRow, int endColumn) {
		List<SwapPair> swapPairs = context.findSwapPairs(map, startRow,
				startColumn, endRow, endColumn);
		// With no swap available, callers get null rather than a move.
		if (swapPairs.size() == 0) {
			return null;
		}
		// A single option needs no simulation, so it is returned unscored.
		if (swapPairs.size() == 1) {
			return swapPairs.get(0);
		}
		List<Candidate> candidates = new ArrayList<Candidate>();
		// 遍历每一种交换情况，计算所有情况的的分数
		for (SwapPair swapPair : swapPairs) {
			candidates.add(simulateSwap(swapPair));
		}
		// Candidates sort by descending score, so index 0 is the best. Collections.sort is stable,
		// so on a tie the pair listed first by findSwapPairs wins.
		Collections.sort(candidates);
		return candidates.get(0).move;
	}

	private Candidate simulateSwap(SwapPair swapPair) {
		Element e1 = swapPair.first;
		Element e2 = swapPair.second;
		// Coordinates are changed only on copies, so the live elements keep their positions.
		Map<GridPoint2, Element> map = snapshotBoard();
		GridPoint2 gp1 = new GridPoint2(e1.getGridX(), e1.getGridY());
		GridPoint2 gp2 = new GridPoint2(e2.getGridX(), e2.getGridY());
		// From here on, e1 and e2 are the snapshot copies, while swapPair.first and
		// swapPair.second still give the original positions.
		e1 = map.get(gp1);
		e2 = map.get(gp2);
		// With first at (2,3) and second at (3,3), the copy of first ends up at (3,3) under key
		// (3,3), and the copy of second moves to (2,3).
		e1.setGridX(swapPair.second.getGridX());
		e1.setGridY(swapPair.second.getGridY());
		e2.setGridX(swapPair.first.getGridX());
		e2.setGridY(swapPair.first.getGridY());
		map.put(gp1, e2);
		map.put(gp2, e1);
		List<List<Element>> chains = board.controller.resolveSwap(map, e1, e2,
				board.minX, board.visibleWidth, board.minY, board.visibleHeight);
		List<List<Element>> expanded = board.controller.expandGroups(map,
				chains, board.minX, board.visibleWidth, board.minY,
				board.visibleHeight);
		// An element that appears in several expanded groups is scored only once.
		List<Element> cleared = new ArrayList<Element>(mergeUnique(expanded));
		// The candidate stores a new SwapPair built from the original live elements, so the
		// returned hint refers to real board tiles, not snapshot copies.
		return new Candidate().withMove(new SwapPair(swapPair.first,
				swapPair.second)).withChains(chains).withCleared(cleared)
				.withBoard(map).evaluate();
	}

	private List<Element> mergeUnique(List<List<Element>> chains) {
		List<Element> result = new ArrayList<Element>();
		for (List<Element> chain : chains) {
			for (Element ele : chain) {
				if (!result.contains(ele)) {
					result.add(ele);
				}
			}
		}
		return result;
	}

	private Map<GridPoint2, Element> snapshotBoard() {
		Map<GridPoint2, Element> result = new HashMap<GridPoint2, Element>();
		for (int row = 0; row < board.height; row++) {
			for (int column = 0; column < board.width; column++) {
				if (board.getCell(column, row) != null) {
					result.put(new GridPoint2(column, row), board.getCell(
							column, row).copy());
				}
			}
		}
		return result;
	}

	private boolean isSimple(Element tile) {
		return tile.getWall() == null && tile.getSticky() == null
				&& tile.cover == null && tile.lock == null
				&& tile.fetchCount(null) > 0;
	}

	private boolean hasLayers(Element tile) {
		return tile.getWall() == null && tile.getSticky() == null
				&& tile.cover == null && tile.lock == null
				&& tile.isReady(null)
				&& ((tile.getTileAt("tiles3") != null && !tile
						.getTileAt("tiles3").isBroken())
						|| (tile.getTileAt("tiles2") != null && !tile
								.getTileAt("tiles2").isBroken()) || (tile
						.getTileAt("tiles") != null && !tile.getTileAt("tiles")
						.isBroken()));
	}

	/**
	 * Gives 20 to a tile with no wall, sticky, cover or lock and a positive fetchCount, otherwise
	 * 10. It then adds 30 if the tile is ready and carries unbroken layer ice under a findMaps or
	 * takeHome goal, or 10 under any other goal. For example, a plain ready iced tile in a
	 * findMaps level scores 20 + 30 = 50.
	 */
	private int scoreTile(Element tile) {
		int score = 0;
		if (isSimple(tile)) {
			score += 20;
		} else {
			score += 10;
		}
		if (hasLayers(tile)) {
			if (board.passCondition.getPassConditionType() == PassConditionType.findMaps) {
				score += 30;
			} else if (board.passCondition.getPassConditionType() == PassConditionType.takeHome) {
				score += 30;
			} else {
				score += 10;
			}
		}
		return score;
	}

	class Candidate implements Comparable {
		SwapPair move;
		List<List<Element>> chains;
		List<Element> cleared;
		Map<GridPoint2, Element> board;
		int score = 0;

		public Candidate withMove(SwapPair swapPair) {
			this.move = swapPair;
			return this;
		}

		public Candidate withChains(List<List<Element>> chains) {
			this.chains = new ArrayList<List<Element>>(chains);
			return this;
		}

		public Candidate withCleared(List<Element> cleared) {
			this.cleared = new ArrayList<Element>();
			for (Element ele : cleared) {
				this.cleared.add(ele);
			}
			return this;
		}

		public Candidate withBoard(Map<GridPoint2, Element> map) {
			this.board = map;
			return this;
		}

		public Candidate evaluate() {
			for (Element tile : cleared) {
				score += scoreTile(tile);
			}
			for (List<Element> chain : chains) {
				TileSpec spec = context.createMatchResult(chain);
				if (spec == null) {
					continue;
				}
				MagicType magicType = spec.magic;
				ElementType elementType = spec.element;
				// Bonuses: vertical or horizontal 30, grid 40, cross 50, same 60. A chain with no
				// magic but a non-null element type earns 40, and a null spec earns nothing.
				if (magicType != null) {
					if (magicType == MagicType.vertical
							|| magicType == MagicType.horizontal) {
						score += 30;
					} else if (magicType == MagicType.grid) {
						score += 40;
					} else if (magicType == MagicType.cross) {
						score += 50;
					} else if (magicType == MagicType.same) {
						score += 60;
					}
				} else if (elementType != null) {
					score += 40;
				}
			}
			return this;
		}

		@Override
		public int compareTo(Object o) {
			return scoreDiff((Candidate) o);
		}

		/**
		 * Returns other minus this, so higher scores sort earlier.
		 */
		public int scoreDiff(Candidate other) {
			return other.score - this.score;
		}

	}
}
