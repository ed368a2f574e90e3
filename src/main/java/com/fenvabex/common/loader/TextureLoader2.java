/*
 * Asynchronous texture loader that splits its work between a background step and a GL-thread step,
 * which share the pending field. prepareTexture either reuses caller-supplied TextureData or reads
 * the file through FileDecipher into a Pixmap wrapped as FileTextureData. createTexture then
 * uploads that data into an existing or new TextureAsset and applies the filter and wrap settings.
 * The two calls must run in that order for the same file, because pending holds only one file's
 * state at a time.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;

public class TextureLoader2 extends AsynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.TextureAsset, TextureLoader2.TextureLoaderParameters> {

    public static class TextureLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.TextureAsset> {
        public TextureLoaderParameters() {
        }

        /**
         * Name passed to FileDecipher as the hash source for the scrambled header bytes.
         */
        public String fileName;
        public Pixmap.Format format = null;
        public boolean useMipMaps = false;
        /**
         * When set, the decoded data is loaded into this texture instead of into a new one.
         */
        public com.fenvabex.common.loader.loaderTypes.TextureAsset existingTexture = null;
        /**
         * Ready-made data that bypasses file reading and deciphering entirely.
         */
        public TextureData textureData = null;

        /**
         * Defaults are nearest filtering and clamp-to-edge wrapping; AtlasLoader overrides the
         * filters with Linear.
         */
        public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
        public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;
        public Texture.TextureWrap wrapS = Texture.TextureWrap.ClampToEdge;
        public Texture.TextureWrap wrapT = Texture.TextureWrap.ClampToEdge;
    }

    public TextureLoader2(FileHandleResolver resolver) {
        super(resolver);
    }

    static public class PendingTexture {
        String fileName;
        com.fenvabex.common.loader.loaderTypes.TextureAsset texture;
        TextureData textureData;
    }

    TextureLoader2.PendingTexture pending = new TextureLoader2.PendingTexture();

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureLoaderParameters parameter) {
        prepareTexture(manager, fileName, file, parameter);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.TextureAsset loadSync(AssetManager manager, String fileName, FileHandle file, TextureLoaderParameters parameter) {
        return createTexture(manager, fileName, file, parameter);
    }

    public void prepareTexture(AssetManager manager, String fileName, FileHandle file, TextureLoaderParameters parameter) {
        pending.fileName = fileName;

        if (parameter != null && parameter.textureData != null) {
            pending.textureData = parameter.textureData;
            // The supplied data is prepared only if it is not already, so passing prepared data
            // skips a second prepare.
            if (!pending.textureData.isPrepared()) {
                pending.textureData.prepare();
            }
            pending.texture = parameter.existingTexture;
        } else {
            // Without parameters, format stays null and mipmaps are not generated.
            Pixmap.Format format = null;
            boolean genMipMaps = false;
            pending.texture = null;

            if (parameter != null) {
                format = parameter.format;
                genMipMaps = parameter.useMipMaps;
                pending.texture = parameter.existingTexture;
            }
            Pixmap pixmap = FileDecipher.decipherPixmap2(file, parameter != null ? parameter.fileName : null);
            pending.textureData = new com.badlogic.gdx.graphics.glutils.FileTextureData(file, pixmap, format, genMipMaps);

        }
    }

    public com.fenvabex.common.loader.loaderTypes.TextureAsset createTexture(AssetManager manager, String fileName, FileHandle file, TextureLoaderParameters parameter) {
        if (pending == null)
            return null;
        com.fenvabex.common.loader.loaderTypes.TextureAsset texture = pending.texture;

        if (texture != null) {
            // Reusing existingTexture reloads that object's contents in place, so every holder of
            // it sees the new image.
            texture.load(pending.textureData);
        } else {
            texture = new com.fenvabex.common.loader.loaderTypes.TextureAsset(pending.textureData);
        }

        // Filter and wrap are applied only when parameters are present; otherwise the texture
        // keeps its own defaults.
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapS, parameter.wrapT);
        }
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoaderParameters parameter) {
        return null;
    }
}
