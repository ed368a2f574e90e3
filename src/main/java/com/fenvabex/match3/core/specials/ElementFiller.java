/*
 * Refills the board after elements are removed. isFinished first repeats moveOneElement, which
 * fills one empty cell per call in one of three ways: it spawns a new element, pulls one through a
 * drop tunnel or over a run of dropable blanks, or lets the element directly above fall. It then
 * repeats fillFromSide, which slides one element diagonally into a remaining hole and drains
 * again. Every element that spawns or moves is added to board.pendingCells, and once nothing can
 * move, the pending elements are numbered per column and their queued actions are played. Spawn
 * content comes from per-cell sequences, a shared sequence list, slot settings, or weighted random
 * chances.
 */
package com.fenvabex.match3.core.specials;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.entity.CellSlot;
import com.fenvabex.match3.core.entity.IntPair;
import com.fenvabex.match3.core.enums.Direction;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.MagicType;
import com.fenvabex.match3.core.factory.ElementFactory;
import com.fenvabex.match3.core.listener.Finishable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementFiller implements Finishable {
	public GameBoard context;
	public BoardState board;

	/**
	 * Scratch map rebuilt on every computeSpawnChances call; the same instance is returned each
	 * time, so its contents are replaced by the next spawn.
	 */
	protected Map<String, Integer> chanceCache = new HashMap<String, Integer>();

	public ElementFiller(GameBoard context) {
		this.context = context;
		board = context.model;
	}

	/**
	 * Both step methods return true after a single move, so each loop runs until a full scan finds
	 * nothing to do. Diagonal slides run only after straight drops are exhausted, which keeps
	 * elements falling vertically whenever they can.
	 */
	private void settle() {
		while (moveOneElement())
			; // drop, tunnel and spawn until nothing moves
		while (fillFromSide())
			; // then slide diagonally, draining again after each slide
	}

	@Override
	public boolean isFinished() {
		// Returns true when at least one element is pending after settling, having started its
		// animations; false means no element is pending.
		settle();
		if (board.pendingCells != null && board.pendingCells.size() > 0) {
			// Indices are assigned before playActions so each animation can read its order within
			// its column.
			refreshIndices();
			for (Element e : board.pendingCells) {
				e.playActions();
			}
			return true;
		}
		return false;
	}

	/** Assigns actionIndex for ordering animations */
	protected void refreshIndices() {
		assignRowIndices();
	}

	/** Numbers the moving elements of each column in row order. */
	private void assignRowIndices() {
		// Groups pending elements by column (gridX).
		Map<Integer, List<Element>> newRows = new HashMap<Integer, List<Element>>();
		for (Element e : board.pendingCells) {
			List<Element> temp = newRows.get(e.getGridX());
			if (temp == null) {
				temp = new ArrayList<Element>();
				newRows.put(e.getGridX(), temp);
			}
			temp.add(e);
		}
		// Sorting by ascending gridY gives each column's lowest row index 0; for example, elements
		// at rows 5, 2 and 4 of one column get actionIndex 2, 0 and 1.
		for (List<Element> list : newRows.values()) {
			Collections.sort(list, new Comparator<Element>() {
				@Override
				public int compare(Element lhs, Element rhs) {
					return compareRow(lhs, rhs);
				}

				public int compareRow(Element lhs, Element rhs) {
					return lhs.getGridY() - rhs.getGridY();
				}
			});
		}
		for (Integer col : newRows.keySet()) {
			List<Element> list = newRows.get(col);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).actionIndex = i;
			}
		}
	}

	/**
	 * Scans the visible area from row minY upward, left to right, and acts on the first empty cell
	 * that can be filled, returning true at once; false means no empty cell could be filled in
	 * this scan. Throughout this class, "above" a cell means gridY + 1.
	 */
	private boolean moveOneElement() {
		List<Element> moving = board.pendingCells;
		for (int y = board.minY; y < board.visibleHeight; y++) {
			for (int x = board.minX; x < board.visibleWidth; x++) {
				if (board.getCell(x, y) == null) {
					// When the controller reports this cell as blocked, a new element is spawned
					// here instead of pulling one from elsewhere.
					if (board.controller.isCellBlocked(x, y)) {
						CellSlot slot = board.boardLayout.getTile(x, y);
						// The slot is created and registered on first use so its spawn count
						// persists across later spawns.
						if (slot == null) {
							slot = new CellSlot(x, y);
							board.boardLayout.addTile(slot);
						}
						// The count is read before consume() so the appear animation gets the
						// value from before this spawn.
						int spawnZ = slot.getSpawnCount();
						slot.consume();
						Map<String, String> spawnMap = buildSpawnData(slot);
						Element e = context.createElement(x, y, spawnMap);
						context.elementLayer.addElement(e);
						board.setCell(x, y, e);
						moving.add(e);
						e.addAppearAction(e.getX(), e.getY(), spawnZ);
						if (!moving.contains(e)) {
							moving.add(e);
						}
						return true;
					}
					// A found source that fails canMoveTo leaves this cell empty for this scan;
					// pullFromAbove is not tried as a fallback then.
					IntPair p = findDropTarget(x, y);
					if (p != null) {
						Element target = board.getCell(p.x, p.y);
						if (canMoveTo(target, x, y)) {
							int oldX = target.getGridX();
							int oldY = target.getGridY();
							// The grid is updated first, then the element's own coordinates are
							// changed to match; the bounce action gets the old position to animate
							// from.
							board.setCell(x, y, target);
							board.setCell(oldX, oldY, null);
							target.setGridX(x);
							target.setGridY(y);
							target.addBounceAction(oldX, oldY);
							if (!moving.contains(target)) {
								moving.add(target);
							}
							return true;
						}
					} else {
						// No tunnel or blank run feeds this cell, so only the element directly
						// above may fall in.
						Element target = pullFromAbove(x, y);
						if (target != null) {
							int oldX = target.getGridX();
							int oldY = target.getGridY();
							target.setGridX(x);
							target.setGridY(y);
							board.setCell(x, y, target);
							board.setCell(oldX, oldY, null);
							target.addFallAction(oldX, oldY);
							if (!moving.contains(target)) {
								moving.add(target);
							}
							return true;
						}
					}

				}
			}
		}
		return false;
	}

	/**
	 * A move needs a non-null element with isFree() and no link between its cell and the
	 * destination.
	 */
	protected boolean canMoveTo(Element target, int x, int y) {
		return target != null && target.isFree()
				&& !hasBlockerBetween(target.getGridX(), target.getGridY(), x, y);
	}

	/**
	 * Refuses null or unbreakable sources. For the two diagonal directions, the slide is rejected
	 * when any one of four link pairs exists. Each pair either blocks both L-shaped routes through
	 * the two side cells, closes the source off, or closes the target off. Any other direction is
	 * allowed.
	 */
	private boolean canSlideDiagonal(Element source, int targetX, int targetY, Direction direction) {
		if (source == null || !source.isBreakable()) {
			return false;
		}
		// For rightBottom the source is at (targetX - 1, targetY + 1) and the side cells are
		// (targetX, targetY + 1) and (targetX - 1, targetY).
		if (direction == Direction.rightBottom) {
			if ((board.controller.findLinkBetween(targetX - 1, targetY + 1, targetX, targetY + 1) != null && board.controller
					.findLinkBetween(targetX - 1, targetY, targetX, targetY) != null)
					|| (board.controller.findLinkBetween(targetX - 1, targetY + 1, targetX - 1, targetY) != null && board.controller
							.findLinkBetween(targetX, targetY + 1, targetX, targetY) != null)
					|| (board.controller.findLinkBetween(targetX - 1, targetY + 1, targetX - 1, targetY) != null && board.controller
							.findLinkBetween(targetX - 1, targetY + 1, targetX, targetY + 1) != null)
					|| (board.controller.findLinkBetween(targetX - 1, targetY, targetX, targetY) != null && board.controller
							.findLinkBetween(targetX, targetY + 1, targetX, targetY) != null)) {
				return false;
			}
		} else if (direction == Direction.leftBottom) {
			// For leftBottom the source is at (targetX + 1, targetY + 1) and the side cells are
			// (targetX, targetY + 1) and (targetX + 1, targetY).
			if ((board.controller.findLinkBetween(targetX, targetY + 1, targetX + 1, targetY + 1) != null && board.controller
					.findLinkBetween(targetX, targetY, targetX + 1, targetY) != null)
					|| (board.controller.findLinkBetween(targetX, targetY + 1, targetX, targetY) != null && board.controller
							.findLinkBetween(targetX + 1, targetY + 1, targetX + 1, targetY) != null)
					|| (board.controller.findLinkBetween(targetX + 1, targetY + 1, targetX + 1, targetY) != null && board.controller
							.findLinkBetween(targetX, targetY + 1, targetX + 1, targetY + 1) != null)
					|| (board.controller.findLinkBetween(targetX, targetY + 1, targetX, targetY) != null && board.controller
							.findLinkBetween(targetX, targetY, targetX + 1, targetY) != null)) {
				return false;
			}
		}
		return true;
	}

	private boolean hasBlockerBetween(int x1, int y1, int x2, int y2) {
		return board.controller.findLinkBetween(x1, y1, x2, y2) != null;
	}

	/**
	 * Only a straight fall from gridY + 1 is considered, and the candidate must pass canMoveTo.
	 */
	protected Element pullFromAbove(int x, int y) {
		Element candidate = board.getCell(x, y + 1);
		return canMoveTo(candidate, x, y) ? candidate : null;
	}

	/**
	 * Takes the element up and to the left, unless that cell is a tunnel entrance (a dropStarts
	 * value with a matching dropEnds cell), since such an element is fed through its tunnel by
	 * findDropTarget instead.
	 */
	protected Element pullDiagonalLeft(int x, int y) {
		Element candidate = board.getCell(x - 1, y + 1);
		if (canSlideDiagonal(candidate, x, y, Direction.rightBottom)
				&& findDropSource(x - 1, y + 1) == null) {
			return candidate;
		}
		return null;
	}

	protected Element pullDiagonalRight(int x, int y) {
		Element candidate = board.getCell(x + 1, y + 1);
		if (canSlideDiagonal(candidate, x, y, Direction.leftBottom)
				&& findDropSource(x + 1, y + 1) == null) {
			return candidate;
		}
		return null;
	}

	/**
	 * Scans the whole board, not just the visible area, row by row, and returns the first cell
	 * whose dropStarts value equals the given one, or null if none does. Tunnel ends and starts
	 * are paired only by this equal value.
	 */
	private GridPoint2 findDropStart(String value) {
		for (int y = 0; y < board.height; y++) {
			for (int x = 0; x < board.width; x++) {
				String v = board.levelDefinition.getLayerValue(x, y, "dropStarts");
				if (v != null && v.equals(value)) {
					return new GridPoint2(x, y);
				}
			}
		}
		return null;
	}

	/**
	 * Mirror of findDropStart over the dropEnds layer.
	 */
	private GridPoint2 findDropEnd(String value) {
		for (int y = 0; y < board.height; y++) {
			for (int x = 0; x < board.width; x++) {
				String v = board.levelDefinition.getLayerValue(x, y, "dropEnds");
				if (v != null && v.equals(value)) {
					return new GridPoint2(x, y);
				}
			}
		}
		return null;
	}

	/** Cell that drops into (x, y), through a drop tunnel or a run of dropable blanks. */
	public IntPair findDropTarget(int x, int y) {
		// consider dropTunnel layer
		String v = board.levelDefinition.getLayerValue(x, y, "dropEnds");
		// A cell marked as a tunnel end is fed only by its matching start; if no start matches,
		// null is returned without trying the blank scan.
		if (v != null) {
			GridPoint2 p = findDropStart(v);
			if (p != null) {
				IntPair pair = new IntPair();
				pair.x = p.x;
				pair.y = p.y;
				return pair;
			}
			return null;
		}
		return scanDropTarget(x, y);
	}

	/**
	 * Applies only when the cell above is a dropable blank; the source is the first non-blank cell
	 * above the run. Example: y = 3 with blanks at rows 4 and 5 and an element at row 6, so the
	 * loop counts row 5, tunnelLength = 1, and newY = 3 + 1 + 2 = 6. If the run reaches
	 * visibleHeight, the result is null.
	 */
	protected IntPair scanDropTarget(int x, int y) {
		Element element = board.getCell(x, y + 1);
		if (isDropableBlank(element)) {
			int tunnelLength = 0;
			for (int t = y + 2; t < board.visibleHeight; t++) {
				if (!isDropableBlank(board.getCell(x, t))) {
					break;
				}
				tunnelLength++;
			}
			int newY = y + tunnelLength + 2;
			if (newY < board.visibleHeight) {
				IntPair p = new IntPair();
				p.x = x;
				p.y = newY;
				return p;
			}
		}
		return null;
	}

	protected boolean isDropableBlank(Element element) {
		return element != null && element.type == ElementType.dropableBlank;
	}

	/**
	 * Reverse lookup: for a tunnel start, returns the cell it feeds, or null when the cell is not
	 * a start or no end matches.
	 */
	public IntPair findDropSource(int x, int y) {
		String v = board.levelDefinition.getLayerValue(x, y, "dropStarts");
		if (v == null) {
			return null;
		}
		GridPoint2 p = findDropEnd(v);
		if (p != null) {
			IntPair pair = new IntPair();
			pair.x = p.x;
			pair.y = p.y;
			return pair;
		}
		return null;
	}

	/**
	 * From bottom, find empty holes, try to slide a diagonal upper element into the slot. If
	 * both diagonal upper elements are suitable then choose one randomly.
	 */
	private boolean fillFromSide() {
		List<Element> moving = board.pendingCells;
		// The scan starts at the highest visible row and moves down, left to right within each
		// row, and handles only the first hole that has a diagonal candidate.
		for (int y = board.visibleHeight - 1; y >= board.minY; y--) {
			for (int x = board.minX; x < board.visibleWidth; x++) {
				if (board.getCell(x, y) == null) {
					Element candidate1 = pullDiagonalLeft(x, y);
					Element candidate2 = pullDiagonalRight(x, y);
					Element choosen = null;
					// With both diagonals available, the side is picked at random; otherwise
					// whichever candidate is non-null is used, or none.
					if (candidate1 != null && candidate2 != null) {
						choosen = MathUtils.randomBoolean() ? candidate1 : candidate2;
					} else if (candidate1 == null) {
						choosen = candidate2;
					} else {
						choosen = candidate1;
					}
					if (choosen != null) {
						// change cells
						int oldX = choosen.getGridX();
						int oldY = choosen.getGridY();
						choosen.setGridX(x);
						choosen.setGridY(y);
						board.setCell(x, y, choosen);
						board.setCell(oldX, oldY, null);
						choosen.addFallAction(oldX, oldY);
						if (!moving.contains(choosen)) {
							moving.add(choosen);
						}
						// try to settle
						while (moveOneElement())
							;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Chooses spawn data in priority order: first the next entry queued for this cell's position,
	 * then the next entry of the shared sequence list, then the slot's own elements and magics.
	 * Queue entries are removed as they are used, so each is spawned once.
	 */
	private Map<String, String> buildSpawnData(CellSlot slot) {
		Map<GridPoint2, List<Map<String, String>>> seqsData = board.levelDefinition.getSeqsData();
		List<String> seqsList = board.levelDefinition.getSeqsList();
		GridPoint2 p = new GridPoint2(slot.getX(), slot.getY());
		if (seqsData != null && seqsData.size() > 0 && seqsData.get(p) != null
				&& seqsData.get(p).size() > 0) {
			Map<String, String> spawnData = seqsData.get(p).remove(0);
			return spawnData;
		} else {
			String elementStr = null;
			String magics = null;
			if (seqsList != null && seqsList.size() > 0) {
				elementStr = seqsList.remove(0);
			} else {
				elementStr = slot.getElements();
				magics = slot.getMagics();
			}
			Map<String, String> spawnData = null;
			// With no element code the type is chosen at random; slot magics, when present, are
			// still added to that random result.
			if (elementStr == null) {
				spawnData = chooseElementData(slot);
			} else {
				spawnData = new HashMap<String, String>();
				spawnData.put("elements", elementStr);
			}
			if (magics != null) {
				spawnData.put("magics", magics);
			}
			return spawnData;
		}
	}

	/**
	 * When spawn chances are defined, every entry except the key and randomStep codes is copied,
	 * and randomAll gets what remains of 1000. Example: chances a = 100, b = 50 and key = 20 give
	 * a = 100, b = 50 and randomAll = 850. Without spawn chances, the element chances are copied
	 * unchanged.
	 */
	protected Map<String, Integer> computeSpawnChances(CellSlot cell) {
		chanceCache.clear();
		Map<String, Integer> spawnChance = board.levelDefinition.getSpawnChance();
		if (spawnChance.size() > 0) {
			int randomCount = 0;
			for (String key : spawnChance.keySet()) {
				Integer values = spawnChance.get(key);
				if (key.equals(ElementType.key.code)) {
					continue;
				} else if (key.equals(ElementType.randomStep.code)) {
					continue;
				}
				chanceCache.put(key, values);
				randomCount += values;
			}
			chanceCache.put(ElementType.randomAll.code, 1000 - randomCount);
		} else {
			chanceCache.putAll(board.levelDefinition.getElementChance());
		}
		return chanceCache;
	}
	protected Map<String, String> chooseElementData(CellSlot cell) {
		Map<String, String> spawnData = new HashMap<String, String>();
		// Converter types become a random element code with a magic code and the "q" converter.
		// The step converter uses randomStep with no magic, and any other type is spawned with its
		// own code.
		ElementType type = ElementFactory.pickRandomElementType(computeSpawnChances(cell));
		if (type == ElementType.randomStepConverterElement) {
			spawnData.put("elements", ElementType.randomStep.code);
			spawnData.put("converters", "q");
		} else if (type == ElementType.randomMagicHorizontalConverterElement) {
			spawnData.put("elements", ElementType.randomAll.code);
			spawnData.put("magics", MagicType.horizontal.code);
			spawnData.put("converters", "q");
		} else if (type == ElementType.randomMagicVerticalConverterElement) {
			spawnData.put("elements", ElementType.randomAll.code);
			spawnData.put("magics", MagicType.vertical.code);
			spawnData.put("converters", "q");
		} else if (type == ElementType.randomMagicGridConverterElement) {
			spawnData.put("elements", ElementType.randomAll.code);
			spawnData.put("magics", MagicType.grid.code);
			spawnData.put("converters", "q");
		} else if (type == ElementType.randomMagicCrossConverterElement) {
			spawnData.put("elements", ElementType.randomAll.code);
			spawnData.put("magics", MagicType.cross.code);
			spawnData.put("converters", "q");
		} else if (type == ElementType.randomMagicSameConverterElement) {
			spawnData.put("elements", ElementType.randomAll.code);
			spawnData.put("magics", MagicType.same.code);
			spawnData.put("converters", "q");
		} else if (type == ElementType.randomMagicHelperConverterElement) {
			spawnData.put("elements", ElementType.randomAll.code);
			spawnData.put("magics", MagicType.help.code);
			spawnData.put("converters", "q");
		} else {
			spawnData.put("elements", type.code);
		}
		return spawnData;
	}
}
