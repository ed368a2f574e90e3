package com.fenvabex.common.loader.loaderTypes;

/**
 * Empty marker that AssetManager tracks once AnimationLoader has fed AnimationManager.
 */
public class AnimationAsset {
}
