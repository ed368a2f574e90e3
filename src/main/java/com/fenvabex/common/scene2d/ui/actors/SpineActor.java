/*
 * Drives one pooled spine skeleton with its own AnimationState and renderer. The play and skin
 * methods only change state, and draw() does all the per-frame work: it advances and applies the
 * animation, copies the actor's position, scale, rotation and colour onto the skeleton, and
 * renders it. An actor that is not drawn stays paused, and one drawn twice in a frame runs at
 * double speed.
 */
package com.fenvabex.common.scene2d.ui.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fenvabex.common.utils.SkeletonPools;

/**
 * An actor that plays a spine skeleton, found by its atlas name (e.g. "game/eleHelper") through
 * SkeletonPools. Like SpineElementView, the animation advances by the frame time when it is drawn,
 * so an actor drawn by hand (BigDoorView) animates too. The skeleton root sits on the actor's
 * position and follows its scale, rotation and colour.
 */
public class SpineActor extends Actor {
	protected Skeleton skeleton;
	protected AnimationState animationState;
	protected SkeletonRenderer renderer;

	public SpineActor(String atlasName) {
		this(atlasName, 1f);
	}

	public SpineActor(String atlasName, float scale) {
		skeleton = SkeletonPools.getInstance().obtain(new SkeletonPools.SkeletonType(atlasName, scale));
		// Each actor gets its own AnimationStateData, so setDefaultMix() affects this actor alone.
		animationState = new AnimationState(new AnimationStateData(skeleton.getData()));
		renderer = new SkeletonRenderer();
	}

	/**
	 * Uses track 0 and replaces whatever that track holds, from the setup pose.
	 */
	public AnimationState.TrackEntry playAnimation(String name, boolean loop) {
		// Resetting to the setup pose keeps bones and slots keyed only by the previous animation
		// from holding its last values.
		skeleton.setToSetupPose();
		return animationState.setAnimation(0, name, loop);
	}

	/**
	 * Queues after the current entry on the track instead of replacing it; delay counts from the
	 * start of that entry (spine's addAnimation).
	 */
	public AnimationState.TrackEntry playOnTrackWithMix(int trackIndex, String name, boolean loop, float delay) {
		return animationState.addAnimation(trackIndex, name, loop, delay);
	}

	/**
	 * Crossfade time between any two animations.
	 */
	public void setDefaultMix(float mix) {
		animationState.getData().setDefaultMix(mix);
	}

	public void setFlip(boolean flipX, boolean flipY) {
		skeleton.setFlip(flipX, flipY);
	}

	public boolean isFlipX() {
		return skeleton.getFlipX();
	}

	/**
	 * Null or empty names are ignored and the current skin stays.
	 */
	public void setSkin(String skinName) {
		if (skinName == null || "".equals(skinName)) {
			return;
		}
		skeleton.setSkin(skinName);
		// Resets the slots so they show the new skin's attachments at once.
		skeleton.setSlotsToSetupPose();
	}

	/**
	 * The name of the current skin (an element code for the helpers), or null without one.
	 */
	public String getVariant() {
		return skeleton.getSkin() == null ? null : skeleton.getSkin().getName();
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	/**
	 * Called before each draw; subclasses move the actor here (DCovering follows its cell).
	 */
	protected void updatePosition() {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		updatePosition();
		// Uses the global frame delta, not the delta passed to act().
		animationState.update(Gdx.graphics.getDeltaTime());
		animationState.apply(skeleton);
		// The actor's size and origin play no part: the skeleton root sits at the actor's x and y
		// and turns and scales about that point.
		skeleton.setPosition(getX(), getY());
		// Overwrites the root bone's scale and rotation every frame, so any animation keys on the
		// root are replaced by the actor's values.
		skeleton.getRootBone().setScaleX(getScaleX());
		skeleton.getRootBone().setScaleY(getScaleY());
		skeleton.getRootBone().setRotation(getRotation());
		// Must follow all the bone changes above, or the renderer would draw with stale world
		// transforms.
		skeleton.updateWorldTransform();
		Color color = getColor();
		// Tints the whole skeleton, and parentAlpha folds in the parent's fade.
		skeleton.getColor().set(color.r, color.g, color.b, color.a * parentAlpha);
		// Mesh attachments need a PolygonSpriteBatch; region attachments draw on any batch.
		if (batch instanceof PolygonSpriteBatch) {
			renderer.draw((PolygonSpriteBatch) batch, skeleton);
		} else {
			renderer.draw(batch, skeleton);
		}
	}
}
