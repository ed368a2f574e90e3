/*
 * Wraps one pooled particle effect in an actor: act() moves the effect to the actor and advances
 * it, draw() renders it, and completion or dispose() hands it back to its pool. Once effect is
 * null the actor stays inert, and subclasses change what completion does through onComplete().
 */
package com.fenvabex.common.scene2d.particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a pooled particle effect at the actor's position. When the effect completes, it goes back
 * to its pool and the actor removes itself; a continuous effect runs until stop() or dispose().
 */
public class AnimatedActor extends Actor {
	protected ParticleEffectPool.PooledEffect effect;

	public AnimatedActor(ParticlePoolManager.AnimationSource source) {
		effect = ParticlePoolManager.getInstance().obtain(source);
	}

	public ParticleEffect getEffect() {
		return effect;
	}

	/**
	 * Emitters stop emitting; the particles already out live on, then the effect completes.
	 */
	public void stop() {
		if (effect != null) {
			effect.allowCompletion();
		}
	}

	/**
	 * Gives the effect back to its pool (once); nothing is drawn after this.
	 */
	public void dispose() {
		if (effect != null) {
			effect.free();
			effect = null;
		}
	}

	@Override
	public void act(float delta) {
		// Actions run first, so the effect follows this frame's position rather than the last one.
		super.act(delta);
		if (effect == null) {
			return;
		}
		// Placed before update, so newly emitted particles start at the current position.
		effect.setPosition(getX(), getY());
		effect.update(delta);
		if (effect.isComplete()) {
			onComplete();
		}
	}

	/**
	 * Only reached from act() while effect is non-null, so dispose() here frees the effect exactly
	 * once.
	 */
	protected void onComplete() {
		dispose();
		remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (effect != null) {
			effect.draw(batch);
		}
	}
}
