/*
 * Wraps one Spine skeleton: it builds the skeleton from pooled skeleton data, runs animations on
 * an AnimationState and renders through a SkeletonRenderer. Callers start animations by name with
 * playAnimation, may swap skins, and call draw once per frame. Each draw advances time by the
 * frame delta, poses the skeleton and renders it.
 */
package com.fenvabex.match3.core.element.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.utils.SkeletonPools;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class SpineAnimation {
    float scale = 1f;
    SkeletonRenderer renderer;
    Skeleton skeleton;
    Bone rootBone;
    AnimationStateData stateData;
    AnimationState animationState;
    Array<Animation> animations;
    Array<String> animationNames;
    Array<Skin> skins;
    Array<String> skinNames;
    SkeletonData skeletonData;
    boolean autoPlay;
    /**
     * autoPlay has to be assigned before load runs, because load reads it to decide whether to
     * start the only animation.
     */
    public SpineAnimation(String data, float scale, boolean autoPlay) {
        this.scale = scale;
        renderer = new SkeletonRenderer();
        this.autoPlay = autoPlay;
        load(data, scale);
    }
    public SpineAnimation(String data, float scale) {
        this(data, scale, false);
    }

    /**
     * Rebuilds the skeleton, animation state and name lists from pooled data keyed by path and
     * scale; the scale field itself is assigned only by the constructor. With autoPlay on, a
     * skeleton with exactly one animation starts it looping on track 0; with two or more
     * animations nothing plays until playAnimation is called.
     */
    public void load(String data, float scale) {
        //属性初始化

        skeleton = new Skeleton(SkeletonPools.getInstance().obtain(new SkeletonPools.SkeletonType(data, scale)));
        rootBone  = skeleton.getRootBone();
        animationNames = new Array<String>();
        skeletonData = skeleton.getData();
        animations = skeletonData.getAnimations();
        for (Animation animation : animations) {
            animationNames.add(animation.getName());
        }
        stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);

        if (animationNames.size == 1 && autoPlay) {
            playAnimation(animationNames.get(0), true);
        }

        //属性初始化2
        skins = skeletonData.getSkins();
        skinNames = new Array<String>();
        for (Skin st : skins) {
            skinNames.add(st.getName());
        }
    }

    public AnimationState.TrackEntry playAnimation(String animation, boolean isForever) {
        return playAnimation(0, animation, isForever);
    }
    public AnimationState.TrackEntry playAnimation(int track, String animation, boolean isForever) {
        return playAnimation(track, animation, isForever, true);
    }

    /**
     * When resetPose is true, bones and slots return to the setup pose before the new animation
     * replaces whatever was on the track. The shorter overloads always pass true, and the
     * two-argument one uses track 0.
     */
    public AnimationState.TrackEntry playAnimation(int track, String animation, boolean isForever, boolean resetPose) {
        if (resetPose)
            resetPose();
        return animationState.setAnimation(track, animation, isForever);
    }
    /**
     * Null or empty names are ignored; otherwise the skin is switched and the skeleton is reset to
     * its setup pose.
     */
    public void setSkin(String skinName) {
        if (skinName == null || "".equals(skinName)) {
            return;
        }
        skeleton.setSkin(skinName);
        resetPose();
    }
    /**
     * Order matters: the state is advanced and applied, the root bone gets the requested scale and
     * rotation, the skeleton is positioned, and only then does updateWorldTransform compute the
     * bone transforms the renderer reads. A null color keeps the previous skeleton color. The
     * batch must be a PolygonSpriteBatch, or the cast throws ClassCastException.
     */
    public void draw(Batch batch, float x, float y, float skeletonScaleX, float skeletonScaleY, float rotate, Color color) {
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        if (color != null) {
            skeleton.setColor(color);
        }
        rootBone.setScaleX(skeletonScaleX);
        rootBone.setScaleY(skeletonScaleY);
        rootBone.setRotation(rotate);

        skeleton.setX(x);
        skeleton.setY(y);
        skeleton.updateWorldTransform();
        renderer.draw((PolygonSpriteBatch)batch, skeleton);
    }
    public void resetPose() {
        skeleton.setToSetupPose();
    }
}
