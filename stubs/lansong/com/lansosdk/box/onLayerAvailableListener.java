package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer is ready. */
public interface onLayerAvailableListener {
    void onAvailable(Layer layer);
}
