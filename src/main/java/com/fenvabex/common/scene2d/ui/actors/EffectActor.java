/*
 * Builds a SpineActor, starts its animation at construction and arranges its own removal, either
 * through a spine completion listener on the track entry or through a delayed scene2d action.
 */
package com.fenvabex.common.scene2d.ui.actors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;

/**
 * A one-shot spine effect: it plays one animation once and removes itself when that animation
 * completes, or, in the timed form, after the given duration.
 */
public class EffectActor extends SpineActor {

	public EffectActor(String atlasName, String animation) {
		this(atlasName, 1f, animation);
	}

	public EffectActor(String atlasName, float scale, String animation) {
		super(atlasName, scale);
		playOnce(animation);
	}

	/**
	 * skin picks the variant, e.g. an element code for "game/magicEffect".
	 */
	public EffectActor(String atlasName, String skin, String animation) {
		super(atlasName);
		setSkin(skin);
		playOnce(animation);
	}

	/**
	 * Plays startAni (when not null) then endAni, and after duration seconds runs runnable (when
	 * not null) and removes itself.
	 */
	public EffectActor(String atlasName, float duration, String startAni, String endAni, final Runnable runnable) {
		super(atlasName);
		if (startAni != null) {
			playAnimation(startAni, false);
			playOnTrackWithMix(0, endAni, false, 0);
		} else {
			playAnimation(endAni, false);
		}
		// The delay runs in act(), so time counts only while the actor is on an acting stage; the
		// callback runs before remove(), while the actor still has its parent.
		addAction(Actions.delay(duration, Actions.run(new Runnable() {
			@Override
			public void run() {
				if (runnable != null) {
					runnable.run();
				}
				remove();
			}
		})));
	}

	private void playOnce(String animation) {
		// The listener sits on this one track entry, so if a later playAnimation() replaces the
		// entry, this removal does not fire.
		playAnimation(animation, false).setListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				remove();
			}
		});
	}
}
