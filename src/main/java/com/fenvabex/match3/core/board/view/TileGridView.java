/*
 * Builds the board's under-layer cells from level data, one BoardCell per grid point that the
 * factory returns, placed 78 units apart. Points are grouped by each cell's tag. For each tag, the
 * group is sorted along the diagonal, and the width and height of the span it covers are stored.
 * layoutTiles passes that span in pixels to the first cell of each tag. The view also toggles cell
 * visibility against the board's visible window.
 */
package com.fenvabex.match3.core.board.view;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.match3.core.BoardCell;
import com.fenvabex.match3.core.BoardState;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.factory.UnderObjectFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileGridView extends BaseActor {
	private Map<GridPoint2, BoardCell> tilesByPoint;
	private Map<String, List<GridPoint2>> pointsByType = new HashMap<>();
	/**
	 * Despite its name, each value holds the covered width and height in cells, not a position.
	 */
	private Map<String, GridPoint2> anchorByType = new HashMap<>();

	GameBoard context;
	BoardState board;

	public TileGridView(GameBoard context) {
		this.context = context;
		board = context.model;
		// Construction order matters: computeAnchors sorts the point lists, which decides which
		// cell getFirstTile returns, and layoutTiles needs the anchors already computed.
		createTiles();
		computeAnchors();
		layoutTiles();
		// Children are drawn without applying this group's transform, and the whole view is
		// excluded from hit detection.
		setTransform(false);
		setTouchable(Touchable.disabled);
		setSize(board.width * 78.0F, board.height * 78.0F);
	}

	private void createTiles() {
		tilesByPoint = new HashMap<>();
		for (int y = 0; y < board.height; y++) {
			for (int x = 0; x < board.width; x++) {
				BoardCell tile = createTile(x, y, board.levelDefinition.getDataMap().get(new GridPoint2(x, y)), context);
				if (tile == null) continue;
				GridPoint2 point = new GridPoint2(x, y);
				tilesByPoint.put(point, tile);
				addActor(tile);

				// Lists are created only when a point is added, so every tag key has at least one
				// point and therefore an anchor.
				List<GridPoint2> points = pointsByType.get(tile.tag);
				if (points == null) {
					points = new ArrayList<>();
					pointsByType.put(tile.tag, points);
				}
				points.add(point);
			}
		}

		setSize(board.width * 78.0F, board.height * 78.0F);
		setTouchable(Touchable.disabled);
	}

	private void layoutTiles() {
		for (String type : pointsByType.keySet()) {
			BoardCell tile = getFirstTile(type);
			GridPoint2 point = anchorByType.get(type);
			// Example: an anchor of (2,2) gives the first cell of that type highlighted with a 156
			// by 156 span.
			tile.setHighlighted(true, point.x * 78.0F, point.y * 78.0F);
		}
	}

	// 按对角线排序后, 取首尾两点计算每种类型占据的宽高
	private void computeAnchors() {
		for (String type : pointsByType.keySet()) {
			List<GridPoint2> points = pointsByType.get(type);
			if (points == null || points.size() <= 0) continue;
			GridPoint2 point = computeExtent(points);
			anchorByType.put(type, point);
		}
	}

	private GridPoint2 computeExtent(List<GridPoint2> points) {
		// Collections.sort is stable, so points with equal x+y keep their row-major insertion
		// order. This sort reorders the stored lists in place.
		Collections.sort(points, new Comparator<GridPoint2>() {
			@Override
			public int compare(GridPoint2 o1, GridPoint2 o2) {
				return compareDiagonal(o1, o2);
			}

			public int compareDiagonal(GridPoint2 o1, GridPoint2 o2) {
				return (o1.x + o1.y) - (o2.x + o2.y);
			}
		});

		GridPoint2 p1 = points.get(0);
		GridPoint2 p2 = points.get(points.size() - 1);

		// Example: points (2,3),(3,3),(2,4),(3,4) have sums 5,6,6,7, so the first is (2,3) and the
		// last is (3,4), giving w = 2 and h = 2.
		int w = p2.x - p1.x + 1;
		int h = p2.y - p1.y + 1;

		return new GridPoint2(w, h);
	}

    private BoardCell createTile(int col, int row, Map<String, String> data, GameBoard context) {
		return UnderObjectFactory.createUnderObject(col, row, data, context);
    }

	/**
	 * Returns the internal map itself, so changes made by callers alter this view's lookups.
	 */
	public Map<GridPoint2, BoardCell> getTiles() {
		return tilesByPoint;
	}

	public BoardCell getTile(int col, int row) {
		return tilesByPoint.get(new GridPoint2(col, row));
	}

	public GridPoint2 getAnchor(String type) {
		return anchorByType.get(type);
	}

	/**
	 * After construction this is the point with the smallest x+y, not necessarily the first point
	 * in row order.
	 */
	public BoardCell getFirstTile(String type) {
		List<GridPoint2> points = pointsByType.get(type);
		if (points != null && points.size() > 0) {
			return getTile(points.get(0).x, points.get(0).y);
		}
		return null;
	}

	/**
	 * Unknown types yield an empty list, whereas getPointsOf returns null for them.
	 */
	public List<BoardCell> getTilesOfType(String type) {
		List<BoardCell> tiles = new ArrayList<>();
		List<GridPoint2> points = pointsByType.get(type);
		if (points != null && points.size() > 0) {
			for (GridPoint2 p : points) {
				BoardCell tile = tilesByPoint.get(p);
				if (tile != null) tiles.add(tile);
			}
		}
		return tiles;
	}

	public List<GridPoint2> getPointsOf(String type) {
		return pointsByType.get(type);
	}

	public Map<String, List<GridPoint2>> getPointsByType() {
		return pointsByType;
	}

	/**
	 * Cells are read from the board model rather than tilesByPoint.
	 */
	public void updateVisibility () {
		for (int row = 0; row < board.height; row++) {
			for (int col = 0; col < board.width; col++) {
				BoardCell cell = board.getTile(col, row);
				if (cell == null) continue;

				// visibleWidth and visibleHeight act as exclusive upper bounds, not sizes. For
				// example, minX 2 and visibleWidth 7 show columns 2 through 6.
				if (cell.col >= board.minX && cell.col < board.visibleWidth && cell.row >= board.minY && cell.row < board.visibleHeight) {
					cell.setVisible(true);
				} else {
					cell.setVisible(false);
				}
			}
		}
	}

	public void showAllTiles () {
		for (int row = 0; row < board.height; row++) {
			for (int col = 0; col < board.width; col++) {
				BoardCell cell = board.getTile(col, row);
				if (cell == null) continue;
				cell.setVisible(true);
			}
		}
	}

}
