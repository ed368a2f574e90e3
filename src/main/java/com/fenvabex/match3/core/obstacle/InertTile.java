/*
 * Placeholder element that draws nothing, never falls and is not hit by neighbouring matches.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;

/**
 * 占位元素，不渲染，不可交换，不可掉落。
 * 
 */
public class InertTile extends Element {

	public InertTile() {
	}

	public InertTile(int gridX, int gridY, ElementType elementType,
			GameBoard game) {
		super(gridX, gridY, elementType, game);
	}

	@Override
	public boolean isHitByNeighbour(Element other) {
		return false;
	}

	/**
	 * The empty body keeps the element invisible while it still occupies its cell.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
	}

	@Override
	public boolean isFallable() {
		return false;
	}

	/**
	 * The copy carries only position, type, board and grid. Overlay fields such as cover or lock
	 * are not copied.
	 */
	@Override
	public Element copy() {
		InertTile copy = new InertTile();
		copy.setGridX(this.getGridX());
		copy.setGridY(this.getGridY());
		copy.type = this.type;
		copy.board = this.board;
		copy.grid = this.grid;
		return copy;
	}

}
