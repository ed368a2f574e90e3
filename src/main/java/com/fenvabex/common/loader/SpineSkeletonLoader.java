/*
 * Builds a SpineAssetAlt from an AtlasAsset loaded through AtlasLoader and a Spine skeleton JSON
 * file. getDependencies passes texturePath on as the atlas textureName, so the page images go
 * through FileDecipher. Then load reads the skeleton against that atlas and stores the atlas, file
 * and data on the asset.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SpineSkeletonLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.SpineAssetAlt, SpineSkeletonLoader.SpineSkeletonLoaderParameters> {

    public static class SpineSkeletonLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.SpineAssetAlt> {
        /**
         * Forwarded as the atlas loader's textureName, the name FileDecipher hashes for each page.
         */
        public String texturePath;
        public String atlasPath;
        public String skeletonPath;
    }

    public SpineSkeletonLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.SpineAssetAlt load(AssetManager assetManager, String fileName, FileHandle file, SpineSkeletonLoaderParameters parameter) {
        // Expects the AtlasAsset queued by getDependencies, so the parameter and its atlasPath
        // must be non-null here.
        com.fenvabex.common.loader.loaderTypes.AtlasAsset atlas = assetManager.get(parameter.atlasPath, com.fenvabex.common.loader.loaderTypes.AtlasAsset.class);
        // skeletonPath is resolved as an internal file, independent of the file argument.
        FileHandle skeletonFile = Gdx.files.internal(parameter.skeletonPath);
        SkeletonJson skeletonReader = new SkeletonJson(atlas);
        // Scale 1 keeps the JSON coordinates unchanged.
        skeletonReader.setScale(1);
        SkeletonData skeletonData = skeletonReader.readSkeletonData(skeletonFile);
        com.fenvabex.common.loader.loaderTypes.SpineAssetAlt spineAsset = new com.fenvabex.common.loader.loaderTypes.SpineAssetAlt();
        spineAsset.setAtlas(atlas);
        spineAsset.setSkeletonFile(skeletonFile);
        spineAsset.setSkeletonData(skeletonData);
        return spineAsset;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineSkeletonLoaderParameters parameter) {
        // With no atlas path nothing is queued, which leaves load without an atlas to read
        // against.
        if(parameter !=null && parameter.atlasPath !=null ) {
            Array<AssetDescriptor> dependencies = new Array();
            AtlasLoader.AtlasLoaderParameters atlasParameters = new AtlasLoader.AtlasLoaderParameters();
            atlasParameters.textureName = parameter.texturePath;
            dependencies.add(new AssetDescriptor(parameter.atlasPath, com.fenvabex.common.loader.loaderTypes.AtlasAsset.class,atlasParameters));
            return dependencies;
        } else {
            return null;
        }
    }

}
