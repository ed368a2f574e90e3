/*
 * A square floor actor drawn under one board cell. It takes its level from the GameBoard, sits at
 * (row × 78, col × 78), and works out eight neighbour flags from the level's "elements" layer. It
 * picks one texture when built. draw paints that texture only when the tile is not blank.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

/**
 * 地板格子，在格子背景上画地板
 */
public class FloorTile extends Actor {
	public static final String blankImage = ElementType.blank.imageName;

	GameBoard stage;
	BoardState level;

	public int row;
	public int col;
	public boolean blank;

	public boolean edgeTop;
	public boolean edgeBottom;
	public boolean edgeLeft;
	public boolean edgeRight;

	public boolean cornerTopLeft;
	public boolean cornerTopRight;
	public boolean cornerBottomLeft;
	public boolean cornerBottomRight;

	TextureRegion texture;

	public FloorTile(int row, int col, boolean fullBoard, GameBoard stage) {
		this.row = row;
		this.col = col;
		// The blank flag comes from the constructor's third argument, and the neighbour flags are
		// always computed in full-board mode.
		this.blank = fullBoard;
		this.stage = stage;
		level = stage.model;
		setWidth(78);
		setHeight(78);
		UiUtils.setCenterOrigin(this);
		// row is used as x and col as y. Row 2, col 3 lands at (156, 234).
		setX(row * 78f);
		setY(col * 78f);
		updateNeighbors(true);
		updateTexture();
	}

	/**
	 * fullBoard chooses the bounds. With true, the limits are 0 and width/height − 1. With false,
	 * they are minX/minY and visibleWidth/visibleHeight − 1.
	 */
	public void updateNeighbors(boolean fullBoard) {
		edgeTop = isTopEdge(row, col, fullBoard);
		edgeBottom = isBottomEdge(row, col, fullBoard);
		edgeLeft = isLeftEdge(row, col, fullBoard);
		edgeRight = isRightEdge(row, col, fullBoard);
		cornerTopLeft = isTopLeftCorner(row, col, fullBoard);
		cornerTopRight = isTopRightCorner(row, col, fullBoard);
		cornerBottomLeft = isBottomLeftCorner(row, col, fullBoard);
		cornerBottomRight = isBottomRightCorner(row, col, fullBoard);
	}

	private void updateTexture() {
		texture = pickTexture();
	}

	public void draw(Batch batch, float parentAlpha) {
		if (!blank) {
			Color color = getColor();
			// Multiplying by parentAlpha lets a fading parent fade the floor too.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			// The texture is always drawn at 78 × 78, whatever the actor's scale.
			batch.draw(this.texture, getX(), getY(), 78, 78);
		}
	}

	private TextureRegion pickTexture() {
		if (blank) {
			return UiUtils.getTextureRegion(blankImage);
		} else {
			int colorVal = row + col;
			if (colorVal % 2 == 0) {
				return UiUtils.getTextureRegion("element/floor");
			} else {
				return UiUtils.getTextureRegion("element/floor");
			}
		}
	}

	private boolean isLeftEdge(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row - 1, col, "elements");
		// A side counts as an edge when the cell is at the boundary or the neighbour there is
		// blank. With fullBoard true, row 0 is always a left edge.
		return (row <= (fullBoard ? 0 : level.minX)) || isBlankElement(eleId);
	}

	private boolean isRightEdge(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row + 1, col, "elements");
		// With width 9 and fullBoard true, row 8 gives 8 ≥ 8, so it is a right edge even if a
		// neighbour exists.
		return (row >= (fullBoard ? level.width : level.visibleWidth) - 1) || isBlankElement(eleId);
	}

	private boolean isTopEdge(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row, col + 1, "elements");
		return (col >= (fullBoard ? level.height : level.visibleHeight) - 1) || isBlankElement(eleId);
	}

	private boolean isBottomEdge(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row, col - 1, "elements");
		return (col <= (fullBoard ? 0 : level.minY)) || isBlankElement(eleId);
	}

	private boolean isTopLeftCorner(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row - 1, col + 1, "elements");
		// A corner is set when either adjoining boundary is reached or the diagonal neighbour is
		// blank.
		return (row <= (fullBoard ? 0 : level.minX)) || (col >= (fullBoard ? level.height : level.visibleHeight) - 1)
				|| isBlankElement(eleId);
	}

	private boolean isTopRightCorner(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row + 1, col + 1, "elements");
		return (row >= (fullBoard ? level.width : level.visibleWidth) - 1)
				|| (col >= (fullBoard ? level.height : level.visibleHeight) - 1)
				|| isBlankElement(eleId);
	}

	private boolean isBottomLeftCorner(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row - 1, col - 1, "elements");
		return (row <= (fullBoard ? 0 : level.minX)) || (col <= (fullBoard ? 0 : level.minY)) || isBlankElement(eleId);
	}

	private boolean isBottomRightCorner(int row, int col, boolean fullBoard) {
		String eleId = level.levelDefinition.getLayerValue(row + 1, col - 1, "elements");
		return (row >= (fullBoard ? level.width : level.visibleWidth) - 1) || (col <= (fullBoard ? 0 : level.minY))
				|| isBlankElement(eleId);
	}

	private boolean isBlankElement(String eleId) {
		// Both blank and dropableBlank cells count as empty; any other id, including null, does
		// not.
		return ElementType.blank.code.equals(eleId) || ElementType.dropableBlank.code.equals(eleId);
	}
}
