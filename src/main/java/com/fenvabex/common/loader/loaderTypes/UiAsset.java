package com.fenvabex.common.loader.loaderTypes;

/**
 * Empty marker that AssetManager tracks once UiLoader has fed UIFactory.
 */
public class UiAsset {
}
