/*
 * Checks that a one-shot particle actor removes itself from its parent once its effect completes
 * and returns the effect to ParticlePoolManager. A stub resource loader supplies a template effect
 * under "succLight", and the next obtain for that name must hand back the same instance.
 */
package com.fenvabex.common.scene2d.particle;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.loader.loaderTypes.BindingAsset;
import com.fenvabex.common.utils.ResourceLoader;
import org.junit.Test;

public class AnimatedActorTest {

	@Test
	public void oneShotEffectRemovesItselfAndGoesBackToItsPool() {
		final ParticleEffect template = new BindingAsset();
		ParticleEmitter emitter = new ParticleEmitter();
		emitter.getDuration().setLow(500);
		// The emitter runs for 500 ms and emits no particles, so the effect completes on time
		// alone.
		emitter.setMaxParticleCount(0);
		template.getEmitters().add(emitter);
		ResourceLoader old = GoodLogic.resourceLoader;
		// Only "succLight" resolves; every other name returns null.
		GoodLogic.resourceLoader = new ResourceLoader() {
			@Override
			public <T> T getResource(String name, Class<T> type) {
				return "succLight".equals(name) ? type.cast(template) : null;
			}
		};
		try {
			Group group = new Group();
			AnimatedActor light = new AnimatedActor(new ParticlePoolManager.AnimationSource("succLight"));
			ParticleEffect effect = light.getEffect();
			group.addActor(light);
			group.act(0.3f);
			assertSame(group, light.getParent());
			// 0.3 s plus 0.3 s passes the 0.5 s duration, so the second act completes the effect
			// and the actor detaches.
			group.act(0.3f);
			assertNull(light.getParent());
			assertSame(effect, ParticlePoolManager.getInstance().obtain(new ParticlePoolManager.AnimationSource("succLight")));
		} finally {
			// Emptying the pool and restoring the static loader keep this stub template out of
			// later tests.
			ParticlePoolManager.getInstance().disposeAll();
			GoodLogic.resourceLoader = old;
		}
	}
}
