package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer showing a video file (an LSOVideoOption) over a span of the pad's time. */
public class VideoFrameLayer extends Layer {
    final LSOVideoOption option;
    final long startUs;
    final long endUs;

    VideoFrameLayer(int padWidth, int padHeight, LSOVideoOption option, long startUs, long endUs) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.option = option;
        this.startUs = startUs;
        this.endUs = endUs;
        setLayerSize(option.getWidth(), option.getHeight());
    }
}
