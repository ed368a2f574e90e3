/*
 * Loads a texture atlas in two stages that share the atlasData field. getDependencies parses the
 * atlas file and queues one TextureAsset per page through TextureLoader2. Then load, called once
 * those textures are ready, plugs each loaded texture into its page and wraps the data in an
 * AtlasAsset. Because the parsed data lives in an instance field, load must follow the
 * getDependencies call for the same file.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AtlasLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.AtlasAsset, AtlasLoader.AtlasLoaderParameters> {

    public static class AtlasLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.AtlasAsset> {
        /**
         * Passed to each page's texture loader as the name FileDecipher uses when deciphering the
         * page image.
         */
        public String textureName;
        public boolean flip = false;
    }

    public AtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    TextureAtlas.TextureAtlasData atlasData;

    @Override
    public com.fenvabex.common.loader.loaderTypes.AtlasAsset load(AssetManager assetManager, String fileName, FileHandle file, AtlasLoaderParameters parameter) {
        for (TextureAtlas.TextureAtlasData.Page page : this.atlasData.getPages()) {
            // Backslashes become forward slashes so the lookup key matches the normalised path
            // under which the page texture was queued.
            page.texture = (com.fenvabex.common.loader.loaderTypes.TextureAsset) assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), com.fenvabex.common.loader.loaderTypes.TextureAsset.class);
        }

        return new com.fenvabex.common.loader.loaderTypes.AtlasAsset(this.atlasData);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AtlasLoaderParameters parameter) {
        // Page image files are resolved relative to the atlas file's folder.
        FileHandle imgDir = file.parent();
        if (parameter != null) {
            this.atlasData = new TextureAtlas.TextureAtlasData(file, imgDir, parameter.flip);
        } else {
            this.atlasData = new TextureAtlas.TextureAtlasData(file, imgDir, false);
        }

        Array<AssetDescriptor> dependencies = new Array();
        for (TextureAtlas.TextureAtlasData.Page page : this.atlasData.getPages()) {
            TextureLoader2.TextureLoaderParameters textureParams = new TextureLoader2.TextureLoaderParameters();
            textureParams.format = page.format;
            textureParams.useMipMaps = page.useMipMaps;
            // Every page gets linear min and mag filtering, whatever the atlas file specifies.
            textureParams.minFilter = Texture.TextureFilter.Linear;
            textureParams.magFilter = Texture.TextureFilter.Linear;
            if (parameter != null) textureParams.fileName = parameter.textureName;
            dependencies.add(new AssetDescriptor(page.textureFile, com.fenvabex.common.loader.loaderTypes.TextureAsset.class, textureParams));
        }

        return dependencies;
    }

}
