/*
 * Target element that never falls and is not hit by neighbouring matches. Its countdown triggers
 * complete a single time once it reaches zero. open is a plain flag. openDoor and complete play a
 * sound and drive the BigDoorView created in initRenderer.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.element.view.BigDoorView;

/**
 * 
 * 目标元素，不可交换，不可掉落。倒计时结束时出现完成提示。
 */
public class TargetTile extends Element {

	private boolean open, finished;
	BigDoorView behavior;
	private int countdown;
	
	public TargetTile() {
	}

	public TargetTile(int gridX, int gridY, ElementType elementType,
			GameBoard game) {
		super(gridX, gridY, elementType, game);
	}

	@Override
	public void initRenderer() {
		behavior = new BigDoorView(this);
		renderer = behavior;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void complete() {
		AudioManager.playSound("sound.target.finished");
		behavior.finish();
	}

	public void openDoor() {
		AudioManager.playSound("sound.door.open");
		behavior.open();
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int value) {
		countdown = value;
	}

	/**
	 * Each call decrements first, and finished makes sure complete runs only once. For example,
	 * from 2 the first tick leaves 1, the second reaches 0 and completes, and later ticks go
	 * negative without completing again.
	 */
	public void tick() {
		countdown--;
		if (countdown <= 0 && !finished) {
			complete();
			finished = true;
		}
	}

	/**
	 * The copy does not carry countdown, open or finished, so it starts at 0 and unfinished.
	 */
	@Override
	public Element copy() {
		TargetTile copy = new TargetTile();
		copy.setGridX(this.getGridX());
		copy.setGridY(this.getGridY());
		copy.type = this.type;
		copy.board = this.board;
		copy.grid = this.grid;
		copy.cover = cover;
		copy.jelly = jelly;
		copy.lock = lock;
		copy.sticky = sticky;
		copy.wall = wall;
		copy.ice = ice;
		return copy;
	}

	@Override
	public boolean isHitByNeighbour(Element other) {
		return false;
	}

	@Override
	public boolean isFallable() {
		return false;
	}

}
