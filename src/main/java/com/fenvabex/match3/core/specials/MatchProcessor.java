/*
 * Resolves one round of matches. setEnabled gathers matched and expanded cells, plays a combo
 * sound, removes each match group, breaks fences linked to the falling cells, and counts the move.
 * prepareMatches must run first, since the removal steps read board.matchedCells and
 * board.activeEffects. Removal chains through magic range effects and bomb neighbours, and
 * board.removedCells guards against removing an element twice.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.GridPoint2;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.Fence;
import com.fenvabex.match3.core.Magic;
import com.fenvabex.match3.core.MatchFinder;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.TileSpec;
import com.fenvabex.match3.core.listener.Toggleable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchProcessor implements Toggleable {
	public GameBoard context;
	public BoardState board;

	public MatchProcessor(GameBoard context) {
		this.context = context;
		board = context.model;
	}

	@Override
	public void setEnabled(boolean isSimulate) {
		prepareMatches(isSimulate);
		playComboSound();
		for (List<Element> group : board.columnCells) {
			processGroup(group);
		}
		if (board.activeEffects != null && board.activeEffects.size() > 0) {
			clearBlockers(board.activeEffects);
		}
		countMove(isSimulate);
	}
	protected void prepareMatches(boolean isSimulate) {
		// Input stays disabled from here; nothing in this class turns it back on.
		board.inputEnabled = false;
		board.durations.clear();
		// matchedCells holds only the directly matched elements. fallingCells is the larger set
		// produced after the controller expands the groups, and fence links are looked up for that
		// larger set.
		board.matchedCells = MatchFinder.flattenUnique(board.columnCells);
		List<List<Element>> removedExpanded = board.controller.expandGroups(board.cells,
				board.columnCells, board.minX, board.visibleWidth, board.minY, board.visibleHeight);
		board.fallingCells = MatchFinder.flattenUnique(removedExpanded);
		board.activeEffects = board.controller.findLinksForTiles(board.fallingCells);
	}
	protected void countMove(boolean isSimulate) {
		if (!isSimulate) {
			// Simulated runs leave the match count unchanged and never refill; a real run refills
			// only on levels with a positive move limit.
			board.matchCount++;
			if (board.levelDefinition.getPassCondition().getMoveLimit() > 0) {
				context.refillBoard();
			}
		}
	}

	private void processGroup(List<Element> group) {
		// Every element of a group starts at drop index 0, and chained removals get later indices.
		setTimeOffset(group, 0);
		TileSpec spawn = board.controller.createMatchResult(group);
		for (Element tile : group) {
			Map<String, Object> magicData = null;
			// Only the tile chosen by createMatchResult carries spawn data. A magic type takes
			// precedence over an element type, which takes precedence over the helper flag.
			if (spawn != null && spawn.tile != null && tile.equals(spawn.tile)) {
				magicData = new HashMap<String, Object>();
				if (spawn.magic != null) {
					magicData.put("magicType", spawn.magic);
				} else if (spawn.element != null) {
					magicData.put("elementType", spawn.element);
				} else if (spawn.consumed) {
					magicData.put("createHelper", spawn.consumed);
				}
			}
			markRemoved(tile, magicData);
		}
	}

	private void markRemoved(Element element, Map<String, ?> magicData) {
		Magic magic = element.getFreeMagic();
		// The removedCells check stops repeat work and ends chains where effects reach each other.
		if (!board.removedCells.contains(element)) {
			board.removedCells.add(element);
			element.animateRemove(magicData);
			if (magic != null) {
				triggerRangeEffect(element);
			}
			// Bomb-like elements clear their neighbours only when they were part of the original
			// matches, not when reached by another effect.
			if (element.isBombLike()) {
				if (board.matchedCells.contains(element)) {
					removeLinked(element);
				}
			}
		}
	}

	private void removeLinked(Element element) {
		Set<Element> linkedSet = new HashSet<Element>();
		board.controller.addNeighborsInBounds(board.cells, element, linkedSet, board.minX,
				board.visibleWidth, board.minY, board.visibleHeight);
		if (linkedSet.size() > 0) {
			for (Element e : linkedSet) {
				if (!board.removedCells.contains(e)) {
					// Neighbours take the bomb's drop index.
					e.setDropIndex(element.getDropIndex());
					markRemoved(e, null);
				}
			}
		}
	}

	private void triggerRangeEffect(Element center) {
		Magic magic = center.getFreeMagic();
		if (magic != null) {
			List<GridPoint2> affectedCells = magic.findTargets(board.cells);
			if (affectedCells != null && affectedCells.size() > 0) {
				for (GridPoint2 target : affectedCells) {
					// Targets are delayed by their distance from the centre, so removal spreads
					// outward. For example, a centre at (2, 2) with index 1 and a target at (5, 3)
					// give distance 3 and index 4. Matched cells are skipped because their own
					// group removes them.
					int distance = chebyshevDistance(target, center);
					Element candidate = board.getCell(target.x, target.y);
					if (candidate != null && candidate.isFallable()
							&& !board.removedCells.contains(candidate)
							&& !board.matchedCells.contains(candidate)) {
						candidate.setDropIndex(center.getDropIndex() + distance);
						candidate.setMoved(true);
						markRemoved(candidate, null);
					}
				}
			}
		}
	}

	/**
	 * Chebyshev distance is the larger of the column and row gaps, so diagonal neighbours are 1
	 * away.
	 */
	private int chebyshevDistance(GridPoint2 target, Element origin) {
		int dx = Math.abs(target.x - origin.getGridX());
		int dy = Math.abs(target.y - origin.getGridY());
		return Math.max(dx, dy);
	}

	private void setTimeOffset(List<Element> group, int offset) {
		if (group != null) {
			for (Element e : group) {
				e.setDropIndex(offset);
			}
		}
	}

	private void clearBlockers(List<Fence> blockers) {
		for (Fence wall : blockers) {
			// Only breakable fences are updated.
			if (wall.isBreakable()) {
				wall.updateFence(null);
			}
		}
	}

	private void playComboSound() {
		if (!board.isSwapBack) {
			String soundStr = null;
			// The clamp writes back to board.multiplier, capping it at 8 for later reads; values
			// of 0 or below also fall to the default case.
			if (board.multiplier > 8) {
				board.multiplier = 8;
			}
			switch (board.multiplier) {
				case 1:
					soundStr = "sounds.combo.1";
					break;
				case 2:
					soundStr = "sounds.combo.2";
					break;
				case 3:
					soundStr = "sounds.combo.3";
					break;
				case 4:
					soundStr = "sounds.combo.4";
					break;
				case 5:
					soundStr = "sounds.combo.5";
					break;
				case 6:
					soundStr = "sounds.combo.6";
					break;
				case 7:
					soundStr = "sounds.combo.7";
					break;
				default:
					soundStr = "sounds.combo.8";
					break;
			}
			AudioManager.playSound(soundStr);
		}
	}
}
