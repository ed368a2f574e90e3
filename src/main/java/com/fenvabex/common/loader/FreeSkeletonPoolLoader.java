/*
 * Loader whose load step disposes the shared SkeletonPools instance and returns an empty
 * FreeSkeletonPool marker. Queuing this asset therefore acts as a command to free pooled skeletons
 * at that point in the asset manager's load order.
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

public class FreeSkeletonPoolLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.FreeSkeletonPool, FreeSkeletonPoolLoader.FreeSkeletonPoolLoaderParameters> {

    public static class FreeSkeletonPoolLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.FreeSkeletonPool> {
    }

    public FreeSkeletonPoolLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.FreeSkeletonPool load(AssetManager assetManager, String fileName, FileHandle file, FreeSkeletonPoolLoaderParameters parameter) {
        try {
            // Errors while disposing are only logged, so the marker is still returned and the
            // asset counts as loaded.
            com.fenvabex.common.utils.SkeletonPools.getInstance().dispose();
        } catch (Exception e) {
            Gdx.app.error("FreeSkeletonPoolLoader", "load() - error,e=" + e.getMessage(), e);
        }
        return new com.fenvabex.common.loader.loaderTypes.FreeSkeletonPool();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FreeSkeletonPoolLoaderParameters parameter) {
        // No dependencies are queued.
        return null;
    }

}
