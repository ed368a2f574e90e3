/*
 * Adds no behavior; having its own type lets AssetManager tell these atlases apart from plain
 * TextureAtlas assets.
 */
package com.fenvabex.common.loader.loaderTypes;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * A texture atlas built by AtlasLoader, whose pages are TextureAssets.
 */
public class AtlasAsset extends TextureAtlas {

    public AtlasAsset(TextureAtlasData data) {
        super(data);
    }
}
