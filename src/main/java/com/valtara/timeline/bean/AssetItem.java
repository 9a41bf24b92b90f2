package com.valtara.timeline.bean;

import com.valtara.timeline.controller.NvAsset;

/**
 * An entry of the caption style and font lists: the package, or a picture for the "none" entry
 * (assetMode 1; packages are 2).
 */
public class AssetItem {
    private NvAsset asset;
    private int imageRes;
    private int assetMode;

    public NvAsset getAsset() {
        return asset;
    }

    public void setAsset(NvAsset asset) {
        this.asset = asset;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getAssetMode() {
        return assetMode;
    }

    public void setAssetMode(int assetMode) {
        this.assetMode = assetMode;
    }

}
