/*
 * Synchronous AssetManager loader. load hands the file name to UIFactory.load and returns a new
 * UiAsset, so the manager records the file as loaded; the loader declares no dependencies.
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

/**
 * Loads a UI layout file into UIFactory as a side effect, so its top-level ids can be built with
 * UIFactory.getActor. The returned UiAsset is an empty marker.
 */
public class UiLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.UiAsset, UiLoader.UiLoaderParameters> {

    public static class UiLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.UiAsset> {
    }

    public UiLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.UiAsset load(AssetManager assetManager, String fileName, FileHandle file, UiLoaderParameters parameter) {
        try {
            // Passes the asset's file name rather than the resolved FileHandle, so UIFactory
            // resolves the path itself.
            com.fenvabex.common.uiediter.UIFactory.load(fileName);
        } catch (Exception e) {
            // The error is logged and swallowed, so AssetManager still marks the asset as loaded
            // even when UIFactory failed and its actors are missing.
            Gdx.app.error("UiLoader", "load() - fileName=" + fileName + ",error,e=" + e.getMessage(), e);
        }
        return new com.fenvabex.common.loader.loaderTypes.UiAsset();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, UiLoaderParameters parameter) {
        // For AssetManager, null means the asset has no dependencies.
        return null;
    }
}
