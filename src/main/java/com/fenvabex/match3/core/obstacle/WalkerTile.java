/*
 * Walking element that never falls, always reports itself as locked and ready, and is not hit by
 * neighbouring matches. walkTo trades places with a movable occupant of the destination cell and
 * tweens both actors. jumpTo clears the start cell in board.model and tweens toward the
 * destination. position records the destination of either move.
 */
package com.fenvabex.match3.core.obstacle;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.fenvabex.common.utils.AudioManager;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.Element;
import com.fenvabex.match3.core.board.GameBoard;
import com.fenvabex.match3.core.enums.Direction;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;
import com.fenvabex.match3.core.element.view.HamsterView;

import java.util.Map;

/**
 * 行者，可行走的元素，不可交换，不可掉落。
 * 
 * 
 */
public class WalkerTile extends Element {

	HamsterView behavior;
	/**
	 * getPosition returns this same instance, so callers see its later updates.
	 */
	GridPoint2 position = new GridPoint2();

	public WalkerTile() {
	}

	public WalkerTile(int gridX, int gridY, ElementType elementType,
			GameBoard game) {
		super(gridX, gridY, elementType, game);
		this.position.set(gridX, gridY);
	}

	@Override
	public void initRenderer() {
		behavior = new HamsterView(this);
		renderer = behavior;
	}

	@Override
	public boolean isReady(Map<String, ?> params) {
		return true;
	}

	@Override
	public boolean isFallable() {
		return false;
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public boolean isHitByNeighbour(Element e) {
		return false;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		toFront();
	}

	@Override
	protected int computeDelay(Map<String, ?> params) {
		// Adds 10000 to the base delay; for example, a base of 20 becomes 10020.
		return super.computeDelay(params) + 10000;
	}

	@Override
	public Element copy() {
		WalkerTile copy = new WalkerTile();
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
	public int fetchCount(Map<String, ?> params) {
		// Uses as its count whatever target id the top panel reports for the takeHome goal type.
		return board.game.topPanel.findTargetIdByType(PassConditionType.takeHome.type);
	}

	@Override
	public void onPostRemove() {
		super.onPostRemove();
		this.addAction(Actions.parallel(Actions.alpha(0, 0.2f), Actions
				.scaleTo(0, 0, 0.2f)));
	}

	public void walkTo(GridPoint2 point, final Runnable callback) {
		AudioManager.playSound("sound.walk");
		int x = this.getGridX();
		int y = this.getGridY();
		// Grid coordinates are scaled by 78 to get actor positions; for example, cell (2,3) gives
		// (156,234).
		float px = getGridX() * 78;
		float py = getGridY() * 78;
		Element target = grid.getCell(point.x, point.y);
		int tw = point.x * 78;
		int th = point.y * 78;
		Direction wd = directionTo(point);
		behavior.walk(wd);
		setGridX(point.x);
		setGridY(point.y);
		position.set(point.x, point.y);
		// Only a movable occupant trades places: it takes the walker's old coordinates, and its
		// actor tweens back to the walker's old position. If the target cell is empty or holds an
		// immovable element, the old cell is set to null.
		if (target != null && target.isMovable()) {
			target.setGridX(x);
			target.setGridY(y);
		}
		// Model cells update at once; the 0.5 s tweens only follow.
		grid.setCell(x, y, target != null && target.isMovable() ? target : null);
		grid.setCell(point.x, point.y, this);
		// The callback runs after the 0.5 s move ends; a null callback is skipped.
		this.addAction(Actions.sequence(
				Actions.moveTo(tw, th, 0.5f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.run();
						}
					}
				})));

		if (target != null && target.isMovable()) {
			target.addAction(Actions.sequence(Actions.moveTo(px, py, 0.5f)));
		}
	}

	public void faceRight() {
		this.behavior.walk(Direction.right);
	}

	public void jumpTo(GridPoint2 point, final Runnable callback) {
		AudioManager.playSound("sound.walk");
		int x = this.getGridX();
		int y = this.getGridY();
		Direction wd = directionTo(point);
		behavior.walk(wd);
		position.set(point.x, point.y);
		// Only the start cell is cleared; the destination cell is not written here.
		board.model.setCell(x, y, null);
		int tw = point.x * 78;
		int th = point.y * 78;
		this.addAction(Actions.sequence(
				Actions.moveTo(tw, th, 0.5f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.run();
						}
					}
				})));
	}

	public void stopWalk() {
		this.behavior.idle();
	}

	/**
	 * Moving to a lower y gives bottom, and a higher or equal y gives top, which includes the
	 * walker's own cell. Along a row it gives left or right, and a diagonal point yields null. For
	 * example, from (2,3) to (2,1) gives bottom.
	 */
	private Direction directionTo(GridPoint2 point) {
		Direction result = null;
		if (this.getGridX() == point.x) {
			if (this.getGridY() > point.y) {
				result = Direction.bottom;
			} else {
				result = Direction.top;
			}
		} else if (this.getGridY() == point.y) {
			if (this.getGridX() > point.x) {
				result = Direction.left;
			} else {
				result = Direction.right;
			}
		}
		return result;
	}

	public GridPoint2 getPosition() {
		return position;
	}

	@Override
	public Actor getActor() {
		// The actor is a 10 by 10 transparent image.
		return UiUtils.createTransparentImage(10, 10);
	}

}
