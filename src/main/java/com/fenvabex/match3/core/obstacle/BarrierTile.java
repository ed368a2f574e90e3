/*
 * Obstacle element whose barrier type sets a durability from 1 to 5. Each removal pass lowers
 * durability by one, and isReady becomes true once durability is 1 or less. The post-removal text
 * depends on the durability at the time it runs. copy carries durability across, so simulations
 * see the same value.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.element.view.BarrierView;

import java.util.Map;

/**
 * 
 * 障碍，不可交换，带有耐久度，每次消除耐久度减一。
 * 
 * 
 */
public class BarrierTile extends Element {

	/**
	 * Stays 0 after the no-argument constructor and for any element type other than barrier
	 * through barrier5.
	 */
	public int durability;

	public BarrierTile() {
	}

	public BarrierTile(int gridX, int gridY, ElementType elementType,
			GameBoard game) {
		super(gridX, gridY, elementType, game);
		if (elementType == ElementType.barrier) {
			durability = 1;
		} else if (elementType == ElementType.barrier2) {
			durability = 2;
		} else if (elementType == ElementType.barrier3) {
			durability = 3;
		} else if (elementType == ElementType.barrier4) {
			durability = 4;
		} else if (elementType == ElementType.barrier5) {
			durability = 5;
		}
	}

	@Override
	public void initRenderer() {
		renderer = new BarrierView(this);
	}

	@Override
	public boolean isReady(Map<String, ?> params) {
		// For example, a barrier3 starts at 3 and needs two decrements before it reports ready.
		return durability <= 1;
	}

	@Override
	protected boolean breaksNextToMatch(Element other) {
		return true;
	}

	@Override
	protected void onBeforeRemove(Map<String, ?> params) {
		super.onBeforeRemove(params);
		// The decrement happens on every call. The element hides itself only when the removing
		// flag is already set.
		durability--;
		if (removing) {
			setVisible(false);
		}
	}

	@Override
	public void onPreRemove() {
		if (durability == 3 || durability == 4 || durability == 5) {
			AudioManager.playSound("sound.barrier.crush");
		} else {
			AudioManager.playSound("sound.barrier.crush");
		}
	}

	@Override
	public void onPostRemove() {
		// Durabilities 5, 4 and 3 each have their own text; 2, 1, 0 and lower share the plain one.
		if (durability == 5) {
			showText("barrierExplode5");
		} else if (durability == 4) {
			showText("barrierExplode4");
		} else if (durability == 3) {
			showText("barrierExplode3");
		} else {
			showText("barrierExplode");
		}

	}

	@Override
	public Element copy() {
		BarrierTile copy = new BarrierTile();
		copy.setGridX(this.getGridX());
		copy.setGridY(this.getGridY());
		copy.type = this.type;
		copy.board = this.board;
		copy.grid = this.grid;
		copy.cover = this.cover;
		copy.jelly = this.jelly;
		copy.lock = this.lock;
		copy.sticky = this.sticky;
		copy.wall = this.wall;
		copy.ice = this.ice;
		copy.durability = this.durability;
		return copy;
	}

}
