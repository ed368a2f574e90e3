/*
 * Wraps a libGDX Animation in an actor: act() accumulates elapsed time, and draw() picks the key
 * frame for that time, stretched to the actor's size and transformed by its origin, scale and
 * rotation.
 */
package com.fenvabex.common.scene2d.ui.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that shows one frame after another, each for frameDuration seconds. forever loops;
 * otherwise it plays once and stays on the last frame. Its size starts as the first frame's.
 */
public class FrameAnimation extends Actor {
	private final Animation<TextureRegion> animation;
	private float stateTime;

	public FrameAnimation(TextureRegion[] regions, float frameDuration, boolean forever) {
		animation = new Animation<TextureRegion>(frameDuration, regions);
		animation.setPlayMode(forever ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
		// Needs at least one region; an empty array throws here.
		setSize(regions[0].getRegionWidth(), regions[0].getRegionHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// With 4 frames of 0.1 s, stateTime 0.45 shows frame 0 when looping and frame 3 otherwise.
		batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
