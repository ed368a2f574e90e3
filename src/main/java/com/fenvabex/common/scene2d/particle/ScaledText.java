/*
 * Keeps a pooled, scaled particle effect running indefinitely by restarting it on completion
 * instead of freeing it.
 */
package com.fenvabex.common.scene2d.particle;

/**
 * The particle node of the UI layouts: a scaled effect that starts again whenever it completes, so
 * it stays part of the layout.
 */
public class ScaledText extends AnimatedActor {

	public ScaledText(ParticlePoolManager.ParticleDef def) {
		super(def);
	}

	@Override
	protected void onComplete() {
		effect.start();
	}
}
