/*
 * Asset-manager loader that runs a file through ActionFactory.loadFile for its side effects. It
 * hands back an empty ActionAsset as the registered result, takes no parameters and declares no
 * dependencies.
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

public class ActionLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.ActionAsset, ActionLoader.ActionLoaderParameters> {

    public static class ActionLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.ActionAsset> {
    }

    public ActionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.ActionAsset load(AssetManager assetManager, String fileName, FileHandle file, ActionLoaderParameters parameter) {
        try {
            // A failure is only logged and a fresh ActionAsset is still returned, so the asset
            // manager records the file as loaded even when loadFile threw.
            com.fenvabex.common.uiediter.ActionFactory.loadFile(fileName);
        } catch (Exception e) {
            Gdx.app.error("ActionLoader", "load() - fileName=" + fileName + ",error,e=" + e.getMessage(), e);

        }
        return new com.fenvabex.common.loader.loaderTypes.ActionAsset();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ActionLoaderParameters parameter) {
        // Null tells the asset manager there is nothing to load first.
        return null;
    }
}
