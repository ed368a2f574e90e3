/*
 * Draws a background and a partial fill from two texture regions. setProgress() keeps progress
 * clamped, and draw() and getTargetPosition() both read it through getRatio().
 */
package com.fenvabex.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A horizontal bar: the background fills the actor, and the fill shows the left part of its region
 * in proportion to progress / max (clamped to 0..max).
 */
public class ProgressBar extends Actor {
	private final float max;
	private final TextureRegion bg;
	private final TextureRegion fill;
	private final TextureRegion shown = new TextureRegion();
	private float progress;

	public ProgressBar(float max, TextureRegion bg, TextureRegion fill) {
		this.max = max;
		this.bg = bg;
		this.fill = fill;
		setSize(bg.getRegionWidth(), bg.getRegionHeight());
	}

	public void setProgress(float progress) {
		// addScore() goes through here too, so overshoot is lost: at 55 of 60, adding 10 gives 60,
		// and then adding -10 gives 50.
		this.progress = MathUtils.clamp(progress, 0, max);
	}

	public void addScore(float score) {
		setProgress(progress + score);
	}

	/**
	 * The stage position of the fill's right end, at mid height.
	 */
	public Vector2 getTargetPosition() {
		// Width 200 at 30 of 60 gives local (100, height / 2) before conversion; a new vector is
		// made on each call.
		return localToStageCoordinates(new Vector2(getWidth() * getRatio(), getHeight() / 2f));
	}

	private float getRatio() {
		// When max is 0 or less the bar reads as empty instead of dividing by it.
		return max > 0 ? progress / max : 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(bg, getX(), getY(), getWidth(), getHeight());
		float ratio = getRatio();
		if (ratio > 0) {
			shown.setRegion(fill);
			// Cuts the fill region to its left part and stretches it over the same fraction of the
			// actor; a 200 px fill at ratio 0.25 shows its left 50 px.
			shown.setRegionWidth(Math.round(fill.getRegionWidth() * ratio));
			batch.draw(shown, getX(), getY(), getWidth() * ratio, getHeight());
		}
	}
}
