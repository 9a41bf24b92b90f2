package com.lansosdk.box;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an animation of a layer; the drawing pad calls run with each frame's
 * time, and the animation sets the layer's place, size, turn and colour.
 */
public abstract class Animation {
    /** Whether the animation shows its layer when it runs. */
    protected boolean showLayerOnRun;

    public abstract void run(Layer layer, long currentTimeUs);
}
