package com.fenvabex.common.loader.loaderTypes;

/**
 * Empty marker that AssetManager tracks once ActionLoader has fed ActionFactory.
 */
public class ActionAsset {
}
