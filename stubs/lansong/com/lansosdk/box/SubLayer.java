package com.lansosdk.box;

import android.view.View;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a copy of a layer's picture with its own place, scale, colour and filter. */
public class SubLayer extends Layer {
    SubLayer(Layer parent) {
        super(parent.getPadWidth(), parent.getPadHeight(), null, DrawPadUpdateMode.AUTO_FLUSH);
        setLayerSize(parent.getLayerWidth(), parent.getLayerHeight());
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
