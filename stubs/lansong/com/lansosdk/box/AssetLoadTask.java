package com.lansosdk.box;

import f.d.b.s;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: draws a mask animation asset's frames off the caller's thread. */
public class AssetLoadTask implements Runnable {
    private final LSOMaskAnimationAsset asset;
    private final s composition;

    public AssetLoadTask(LSOMaskAnimationAsset asset, s composition) {
        this.asset = asset;
        this.composition = composition;
    }

    @Override
    public void run() {
        try {
            asset.bitmaps = LSOMaskAnimationAsset.createMaskBitmaps(composition);
            LSOMaskAnimationAsset.markLoaded(asset);
        } catch (Exception e) {
            LSOLog.e("mask animation asset load error", e);
        }
        LSOMaskAnimationAsset.clearLoadThread(asset);
    }
}
