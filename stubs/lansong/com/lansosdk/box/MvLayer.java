package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the MV layer over an AE composition. */
public class MvLayer extends Layer {
    final LSOMVAsset asset;

    public MvLayer(LSOMVAsset asset) {
        super(asset.width, asset.height, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.asset = asset;
    }
}
