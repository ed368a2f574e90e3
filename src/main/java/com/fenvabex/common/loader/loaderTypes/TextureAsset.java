/*
 * Adds no behavior to Texture; having its own type lets AssetManager send these pages to their own
 * loader.
 */
package com.fenvabex.common.loader.loaderTypes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

/**
 * A page texture built by TextureLoader2 from deciphered data.
 */
public class TextureAsset extends Texture {

    public TextureAsset(TextureData data) {
        super(data);
    }
}
