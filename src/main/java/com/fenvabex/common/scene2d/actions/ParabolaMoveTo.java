/*
 * Moves the actor in a straight line to a fixed point while adding a vertical bump that peaks at
 * the halfway point.
 */
package com.fenvabex.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor to (x, y) along a parabola: the straight line lifted by up to disY, the highest
 * point halfway (a negative disY dips instead).
 */
public class ParabolaMoveTo extends TemporalAction {
	private float startX, startY;
	private final float endX, endY, disY;

	public ParabolaMoveTo(float x, float y, float disY, float duration) {
		super(duration);
		this.endX = x;
		this.endY = y;
		this.disY = disY;
	}

	@Override
	protected void begin() {
		startX = target.getX();
		startY = target.getY();
	}

	@Override
	protected void update(float percent) {
		// The term 4·disY·p·(1-p) is 0 at both ends and disY at p = 0.5; with disY 100, p = 0.25
		// lifts the actor by 75.
		target.setPosition(startX + (endX - startX) * percent,
				startY + (endY - startY) * percent + 4 * disY * percent * (1 - percent));
	}
}
