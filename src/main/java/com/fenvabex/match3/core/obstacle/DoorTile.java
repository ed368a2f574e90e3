/*
 * Door element that never falls and is not hit by neighbouring matches. Its open flag is plain
 * state set by callers. openDoor plays the door sound and asks the Spine view to animate; that
 * view is created in initRenderer, so initRenderer must run before openDoor.
 */
package com.fenvabex.match3.core.obstacle;

import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.element.view.SpineBigDoorView;

/**
 * 大门元素，不可交换，不可掉落，可以开启。
 * 
 * 
 */
public class DoorTile extends Element {

	private boolean open;
	SpineBigDoorView behavior;

	public DoorTile() {
	}

	public DoorTile(int gridX, int gridY, ElementType elementType,
			GameBoard game) {
		super(gridX, gridY, elementType, game);
	}

	@Override
	public void initRenderer() {
		behavior = new SpineBigDoorView(this);
		renderer = behavior;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void openDoor() {
		AudioManager.playSound("sound.door.open");
		behavior.openDoor();
	}

	/**
	 * The copy shares the cover, jelly, lock, sticky, wall and ice references. It does not carry
	 * the open flag or the view.
	 */
	@Override
	public Element copy() {
		DoorTile copy = new DoorTile();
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
