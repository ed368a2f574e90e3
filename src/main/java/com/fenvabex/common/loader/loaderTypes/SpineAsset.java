/*
 * Mutable holder of three parts that the loader sets separately. Nothing ties the parts together,
 * so whoever calls the setters must keep the atlas, file and skeleton data matched. A getter
 * returns null for any part not yet set.
 */
package com.fenvabex.common.loader.loaderTypes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;

/**
 * A skeleton read by SpineAtlasLoader, with the atlas and file it was read from, so SkeletonPools
 * can read the file again at another scale.
 */
public class SpineAsset {
    private TextureAtlas atlas;
    private FileHandle skeletonFile;
    private SkeletonData skeletonData;

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public void setAtlas(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public FileHandle getSkeletonFile() {
        return skeletonFile;
    }

    public void setSkeletonFile(FileHandle skeletonFile) {
        this.skeletonFile = skeletonFile;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }

    public void setSkeletonData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }
}
