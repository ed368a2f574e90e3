/*
 * Keeps a lazily created singleton that caches particle effect pools under a name@scale key.
 * obtain() builds a pool on first use from the loaded template, copied and scaled when the scale
 * is not 1, and hands out effects from it. disposeAll() empties the cache. AnimationSource and
 * ParticleDef say which effect and scale to request.
 */
package com.fenvabex.common.scene2d.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.ObjectMap;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.loader.loaderTypes.BindingAsset;

/**
 * One ParticleEffectPool per particle name and scale. The template effect is the loaded asset
 * (particle/<name>.p, bound to the particle atlas when GameConstants.musicOnByDefault, as
 * ResourceLoader loads it).
 */
public class ParticlePoolManager {

	/**
	 * A particle effect by its alias, e.g. "bigTail" for particle/bigTail.p, at scale 1.
	 */
	public static class AnimationSource {
		final String name;
		final float scale;

		public AnimationSource(String name) {
			this(name, 1f);
		}

		AnimationSource(String name, float scale) {
			this.name = name;
			this.scale = scale;
		}

		String key() {
			return name + "@" + scale;
		}
	}

	/**
	 * A particle effect by its alias, scaled (sizes, speeds and distances) by scale.
	 */
	public static class ParticleDef extends AnimationSource {
		public ParticleDef(String name, float scale) {
			super(name, scale);
		}
	}

	private static ParticlePoolManager instance;
	private ObjectMap<String, ParticleEffectPool> pools = new ObjectMap<String, ParticleEffectPool>();

	private ParticlePoolManager() {
	}

	public static synchronized ParticlePoolManager getInstance() {
		if (instance == null) {
			instance = new ParticlePoolManager();
		}
		return instance;
	}

	/**
	 * A started effect; give it back with PooledEffect.free().
	 */
	public ParticleEffectPool.PooledEffect obtain(AnimationSource source) {
		ParticleEffectPool pool = pools.get(source.key());
		if (pool == null) {
			Class<? extends ParticleEffect> type = GameConstants.musicOnByDefault ? BindingAsset.class : ParticleEffect.class;
			ParticleEffect template = GoodLogic.resourceLoader.getResource(source.name, type);
			if (template == null) {
				// Nothing is stored before this throw, so a later request for the same name tries
				// the load again.
				throw new RuntimeException("particle is null - name=" + source.name);
			}
			if (source.scale != 1f) {
				// The loaded effect is shared, so the scaled template is a copy.
				template = new ParticleEffect(template);
				template.scaleEffect(source.scale);
			}
			// Starts with room for 4 free effects and keeps at most 40 freed ones. More can be
			// obtained at once; freed effects beyond 40 are discarded.
			pool = new ParticleEffectPool(template, 4, 40);
			pools.put(source.key(), pool);
		}
		return pool.obtain();
	}

	/**
	 * Drops every pool; the loaded templates stay with ResourceLoader.
	 */
	public void disposeAll() {
		// Only effects sitting free in a pool are cleared; effects still held by actors are
		// untouched.
		for (ParticleEffectPool pool : pools.values()) {
			pool.clear();
		}
		pools.clear();
	}
}
