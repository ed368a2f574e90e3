/*
 * Asynchronous asset-manager loader that builds a FontAsset from a listener and font parameters
 * supplied by the caller rather than from file contents. The background step, prepareObject, does
 * nothing, so all the work happens in loadSync through createObject. No dependencies are declared.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.fenvabex.common.utils.NumberFormatUtils;

public class ConfiguredLoader extends AsynchronousAssetLoader<com.fenvabex.common.font.FontAsset, ConfiguredLoader.ConfiguredLoaderParameters> {

    public static class ConfiguredLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.font.FontAsset> {
            public  com.fenvabex.common.font.FreeListener first;
            public  com.fenvabex.common.font.FontParams second;
            public String name;
    }

    public ConfiguredLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager assetManager, String fileName, FileHandle file, ConfiguredLoaderParameters parameter) {
        prepareObject(assetManager, fileName, file, parameter);
    }

    @Override
    public com.fenvabex.common.font.FontAsset loadSync(AssetManager assetManager, String fileName, FileHandle file, ConfiguredLoaderParameters parameter) {
        return createObject(assetManager, fileName, file, parameter);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ConfiguredLoaderParameters parameter) {
        return null;
    }

    public void prepareObject(AssetManager assetManager, String fileName, FileHandle file, ConfiguredLoaderParameters parameter) {

    }

    public com.fenvabex.common.font.FontAsset createObject(AssetManager assetManager, String fileName, FileHandle file, ConfiguredLoaderParameters parameter) {
        // Parameters must be non-null here. Neither file nor fileName is read, so the asset comes
        // entirely from first and second.
        com.fenvabex.common.font.FreeListener freeListener = parameter.first;
        com.fenvabex.common.font.FontParams fontParams = parameter.second;
        com.fenvabex.common.font.FontAsset bfa = new com.fenvabex.common.font.FontAsset(freeListener, fontParams);

        // The name is applied only when NumberFormatUtils.isNotBlank accepts it; otherwise the
        // FontAsset keeps whatever name its constructor set.
        if (NumberFormatUtils.isNotBlank(parameter.name)) {
            bfa.setName(parameter.name);
        }
        return bfa;
    }
}
