/*
 * Moves the actor along a quadratic Bezier curve: begin() fixes the start, end and control points
 * once per run, and update() evaluates the curve at the eased percent that TemporalAction passes
 * in.
 */
package com.fenvabex.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor to (x, y) along a quadratic Bezier curve. The control point sits off the midpoint
 * of the straight line, at ratio times the line's length, on the upper side when isUp (the left
 * side for a straight vertical move), otherwise on the lower side.
 */
public class BezierMoveTo extends TemporalAction {
	protected float startX, startY, endX, endY;
	private float controlX, controlY;
	private final float ratio;
	private final boolean isUp;

	public BezierMoveTo(float x, float y, float duration, float ratio, boolean isUp) {
		super(duration);
		this.endX = x;
		this.endY = y;
		this.ratio = ratio;
		this.isUp = isUp;
	}

	@Override
	protected void begin() {
		startX = target.getX();
		startY = target.getY();
		float dx = endX - startX, dy = endY - startY;
		// (-dy, dx) is perpendicular to the line and as long as it.
		float side = (dx > 0 || (dx == 0 && dy > 0)) == isUp ? ratio : -ratio;
		// For (0, 0) to (100, 0) with ratio 0.5 and isUp, side is 0.5 and the control point is
		// (50, 50); moving leftwards flips both the test and the sign, so the bend still lies
		// above.
		controlX = (startX + endX) / 2f - dy * side;
		controlY = (startY + endY) / 2f + dx * side;
	}

	@Override
	protected void update(float percent) {
		float u = 1 - percent;
		// Bernstein form (1-t)²·start + 2(1-t)t·control + t²·end; at t = 0.5 the example above
		// passes (50, 25), half the control point's offset.
		target.setPosition(u * u * startX + 2 * u * percent * controlX + percent * percent * endX,
				u * u * startY + 2 * u * percent * controlY + percent * percent * endY);
	}
}
