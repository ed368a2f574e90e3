package com.fenvabex.common.loader.loaderTypes;

/**
 * A skeleton read by SpineSkeletonLoader, whose atlas is an AtlasAsset with deciphered pages.
 */
public class SpineAssetAlt extends SpineAsset {
}
