/*
 * Holds an asset's name, frame index and path; only the name can be read back, the other two
 * values are only set.
 */
package com.fenvabex.build.entity;

public class AssetInfo {
    private String assetName;
    private int frameIndex;
    private String assetPath;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}
