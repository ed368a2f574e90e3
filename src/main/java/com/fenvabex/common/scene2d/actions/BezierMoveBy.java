/*
 * Moves the actor along BezierMoveTo's curve by a fixed offset, taking the end point from wherever
 * the actor stands each time the action begins.
 */
package com.fenvabex.common.scene2d.actions;

/**
 * Like BezierMoveTo, to the actor's position plus (x, y) when the action begins.
 */
public class BezierMoveBy extends BezierMoveTo {
	private final float amountX, amountY;

	public BezierMoveBy(float x, float y, float duration, float ratio, boolean isUp) {
		super(x, y, duration, ratio, isUp);
		amountX = x;
		amountY = y;
	}

	@Override
	protected void begin() {
		// Set before super.begin(), which builds the control point from endX and endY; an actor at
		// (10, 20) moved by (30, 0) ends at (40, 20).
		endX = target.getX() + amountX;
		endY = target.getY() + amountY;
		super.begin();
	}
}
