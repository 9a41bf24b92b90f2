package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a video file used in an AE composition. */
public class LSOVideoAsset extends LSOAsset {
    final String source;

    public LSOVideoAsset(String source) {
        this.source = source;
    }
}
