/*
 * Builds a BindingAsset from a file, choosing its image source from the parameters: a region of a
 * preloaded atlas, an explicit file handle, or the file's own folder. When an atlas path is given,
 * getDependencies first queues that atlas through AtlasLoader, so load can fetch it from the asset
 * manager.
 */
package com.fenvabex.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class BindingLoader extends SynchronousAssetLoader<com.fenvabex.common.loader.loaderTypes.BindingAsset, BindingLoader.BindingLoaderParameters> {



    public static class BindingLoaderParameters extends AssetLoaderParameters<com.fenvabex.common.loader.loaderTypes.BindingAsset> {
        /**
         * Forwarded to the atlas loader as its textureName, which is used when deciphering the
         * atlas pages.
         */
        public String texturePath;
        public FileHandle fileHandle;
        public String atlasPath;
        public String regionName;
    }

    public BindingLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public com.fenvabex.common.loader.loaderTypes.BindingAsset load(AssetManager assetManager, String fileName, FileHandle file, BindingLoaderParameters parameter) {
        com.fenvabex.common.loader.loaderTypes.BindingAsset bindingAsset = new com.fenvabex.common.loader.loaderTypes.BindingAsset();
        // The atlas branch wins over fileHandle when both are set. With null parameters, load
        // falls to the last branch and uses the parent folder.
        if(parameter !=null && parameter.atlasPath !=null ){
            com.fenvabex.common.loader.loaderTypes.AtlasAsset atlas = assetManager.get(parameter.atlasPath, com.fenvabex.common.loader.loaderTypes.AtlasAsset.class);
            bindingAsset.load(file, atlas, parameter.regionName);
        }
        else if(parameter !=null && parameter.fileHandle !=null) {
            bindingAsset.load(file,parameter.fileHandle);
        } else {
            bindingAsset.load(file,file.parent());
        }
        return bindingAsset;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, BindingLoaderParameters parameter) {
        if(parameter !=null && parameter.atlasPath !=null ) {
            Array<AssetDescriptor> dependencies = new Array();
            AtlasLoader.AtlasLoaderParameters atlasParameters = new AtlasLoader.AtlasLoaderParameters();
            atlasParameters.textureName = parameter.texturePath;
            dependencies.add(new AssetDescriptor(parameter.atlasPath, com.fenvabex.common.loader.loaderTypes.AtlasAsset.class,atlasParameters));
            return dependencies;
        } else {
            // Without an atlas path nothing is queued, so the fileHandle and default loads have no
            // dependencies.
            return null;
        }
    }
}
