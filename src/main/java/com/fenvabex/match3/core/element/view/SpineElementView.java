/*
 * Base for views drawn from a Spine skeleton instead of a texture. Construction builds the
 * skeleton, then the animation state and renderer, then the default animation. On each frame
 * drawBody advances the animation, applies it, takes position, scale and rotation from the element
 * and renders the skeleton. Subclasses supply the skeleton and may override the default animation
 * and position.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.match3.core.Element;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public abstract class SpineElementView extends ElementView {
	public Skeleton skeleton;
	public Bone rootBone;
	public SkeletonData skeletonData;
	public AnimationStateData animationStateData;
	public AnimationState animationState;
	public Array<Animation> animations;
	public Array<com.esotericsoftware.spine.SlotData> slots;
	SkeletonRenderer skeletonRenderer;
	public SpineElementView(Element element){
		super(element);
		init();
	}

	/**
	 * Order matters: initComponents reads the skeleton, and setDefaultAnimation needs
	 * animationState. Because this runs inside the superclass constructor, subclass overrides
	 * execute before the subclass's own fields are assigned, so they must not rely on those
	 * fields.
	 */
	protected void init(){
		initSkeleton();
		initComponents();
		setDefaultAnimation();
	}
	protected void initSkeleton() {
		skeleton = createSkeleton();
		rootBone = skeleton.getRootBone();
	}
	protected void initComponents() {
		skeletonData = skeleton.getData();
		animations = skeletonData.getAnimations();
		animationStateData = new AnimationStateData(skeletonData);
		animationState = new AnimationState(animationStateData);
		slots = skeletonData.getSlots();
		skeletonRenderer = new SkeletonRenderer();
	}

	protected abstract Skeleton createSkeleton();
	protected void setDefaultAnimation(){
	}
	public AnimationState.TrackEntry play(String animationStr, boolean loop) {
		return playOnTrack(0, animationStr, loop);
	}
	/**
	 * Resets the skeleton to its setup pose, then replaces whatever is on the track.
	 * playOnTrackWithMix instead queues after the current entry with the given delay, without
	 * resetting the pose.
	 */
	public AnimationState.TrackEntry playOnTrack(int trackIndex, String animationStr, boolean loop) {
		resetPose();
		return animationState.setAnimation(trackIndex, animationStr, loop);
	}
	public AnimationState.TrackEntry playOnTrackWithMix(int trackIndex, String animationStr, boolean loop, float delay) {
		return animationState.addAnimation(trackIndex, animationStr, loop, delay);
	}
	public void setFlip(boolean flipX, boolean flipY) {
		skeleton.setFlip(flipX, flipY);
	}
	public void resetPose() {
		skeleton.setToSetupPose();
	}

	@Override
	protected void drawBody(Batch batch, float delta) {
		animationState.update(Gdx.graphics.getDeltaTime());
		animationState.apply(skeleton);
		updateSkeletonPosition();
		rootBone.setScaleX(element.getScaleX());
		rootBone.setScaleY(element.getScaleY());
		rootBone.setRotation(element.getRotation());
		skeleton.updateWorldTransform();

		// Alpha is scaled by delta and the element's alpha only for this draw and then restored.
		// Without the restore it would compound: at element alpha 0.5 it would go 0.5, 0.25, and
		// so on. The batch must be a PolygonSpriteBatch or the cast fails.
		Color skeletonColor = skeleton.getColor();
		float a = skeletonColor.a;
		skeleton.getColor().a *= delta * element.getColor().a;
		skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
		skeletonColor.a = a;
	}

	protected void updateSkeletonPosition(){
		skeleton.setX(element.getX()+element.getWidth()/2.0F);
		skeleton.setY(element.getY());
	}


}
