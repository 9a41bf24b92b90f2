package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer showing an MV: a colour video with a mask video. */
public class MVLayer extends Layer {
    final String colorPath;
    final String maskPath;
    private onLayerAvailableListener availableListener;
    private MVLayerENDMode endMode = MVLayerENDMode.LOOP;

    MVLayer(int padWidth, int padHeight, String colorPath, String maskPath) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.colorPath = colorPath;
        this.maskPath = maskPath;
        MediaProbe probe = new MediaProbe(colorPath);
        if (probe.prepare()) {
            setLayerSize(probe.getWidth(), probe.getHeight());
        }
    }

    public void setEndMode(MVLayerENDMode mode) {
        endMode = mode;
    }

    /** The listener hears when the layer is ready: at once, as nothing needs decoding first. */
    public void setOnLayerAvailableListener(onLayerAvailableListener listener) {
        availableListener = listener;
        if (listener != null) {
            listener.onAvailable(this);
        }
    }
}
