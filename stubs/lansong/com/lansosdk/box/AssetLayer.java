package com.lansosdk.box;

import ae.model.layer.asset.AssetEntry;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the layer of one AE asset (a picture or video put into the composition). */
public class AssetLayer extends Layer {
    final AssetEntry asset;

    public AssetLayer(AssetEntry asset, int padWidth, int padHeight) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.asset = asset;
        setLayerSize(asset.getWidth(), asset.getHeight());
    }
}
