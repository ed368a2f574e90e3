/*
 * Asset-manager loader that feeds a file to the shared AnimationManager instance. It returns an
 * empty AnimationAsset as a marker that the load ran, and declares no dependencies.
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

public class AnimationLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.AnimationAsset, AnimationLoader.AnimationLoaderParameters> {

    public static class AnimationLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.AnimationAsset> {
    }

    public AnimationLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.AnimationAsset load(AssetManager assetManager, String fileName, FileHandle file, AnimationLoaderParameters parameter) {
        try {
            // Exceptions from AnimationManager are logged and swallowed, so a marker asset is
            // still returned and the manager records the file as loaded.
            com.fenvabex.common.utils.AnimationManager.getInstance().loadFile(fileName);
        } catch (Exception e) {
            Gdx.app.error("AnimationLoader", "load() - fileName=" + fileName + ",error,e=" + e.getMessage(), e);

        }
        return new com.fenvabex.common.loader.loaderTypes.AnimationAsset();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AnimationLoaderParameters parameter) {
        // Null means the asset manager queues nothing before load.
        return null;
    }
}
