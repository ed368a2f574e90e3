package com.fenvabex.common.loader.loaderTypes;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * A particle effect whose images come from the shared particle atlas (or from a folder), as
 * BindingLoader loads it.
 */
public class BindingAsset extends ParticleEffect {
}
