/*
 * Builds a SpineAsset from a standard libGDX TextureAtlas and a Spine skeleton JSON file.
 * getDependencies queues the atlas under the built-in TextureAtlas type. Then load, which runs
 * after the atlas is available, reads the skeleton against it at scale 1 and stores the atlas,
 * file and data on the asset.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SpineAtlasLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.SpineAsset, SpineAtlasLoader.SpineAtlasLoaderParameters> {

    public static class SpineAtlasLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.SpineAsset> {
        /**
         * Key of the TextureAtlas in the asset manager; both getDependencies and load use it.
         */
        public String atlasPath;
        public String skeletonPath;
    }

    public SpineAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.SpineAsset load(AssetManager assetManager, String fileName, FileHandle file, SpineAtlasLoaderParameters parameter) {
        // The parameter and its atlasPath must be set, because load reads them without the null
        // checks that getDependencies makes.
        TextureAtlas atlas = assetManager.get(parameter.atlasPath, TextureAtlas.class);
        // The skeleton is read from the internal file system through skeletonPath, not from the
        // file the asset manager resolved.
        FileHandle skeletonFile = Gdx.files.internal(parameter.skeletonPath);
        SkeletonJson skeletonReader = new SkeletonJson(atlas);
        // Scale 1 keeps skeleton coordinates exactly as stored in the JSON.
        skeletonReader.setScale(1);
        SkeletonData skeletonData = skeletonReader.readSkeletonData(skeletonFile);
        com.fenvabex.common.loader.loaderTypes.SpineAsset spineAsset = new com.fenvabex.common.loader.loaderTypes.SpineAsset();
        spineAsset.setAtlas(atlas);
        spineAsset.setSkeletonFile(skeletonFile);
        spineAsset.setSkeletonData(skeletonData);
        return spineAsset;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineAtlasLoaderParameters parameter) {
        if(parameter !=null && parameter.atlasPath !=null ) {
            Array<AssetDescriptor> dependencies = new Array();
            TextureAtlasLoader.TextureAtlasParameter atlasParameter = new TextureAtlasLoader.TextureAtlasParameter();
            dependencies.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class,atlasParameter));
            return dependencies;
        } else {
            return null;
        }
    }

}
