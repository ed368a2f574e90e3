package com.fenvabex.common.loader.loaderTypes;

/**
 * Empty marker that AssetManager tracks once FreeSkeletonPoolLoader has disposed SkeletonPools.
 */
public class FreeSkeletonPool {
}
