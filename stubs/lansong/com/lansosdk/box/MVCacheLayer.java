package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an MV layer read from an LSOMVAsset, looping or not. */
public class MVCacheLayer extends Layer {
    final LSOMVAsset asset;
    private boolean looping;

    MVCacheLayer(int padWidth, int padHeight, LSOMVAsset asset) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.asset = asset;
        setLayerSize(asset.width, asset.height);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
