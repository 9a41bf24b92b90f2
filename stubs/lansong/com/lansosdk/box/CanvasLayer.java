package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer the app draws on with a canvas, through its canvas runnables. */
public class CanvasLayer extends Layer {
    final List<CanvasRunnable> runnables = new ArrayList<>();

    CanvasLayer(int padWidth, int padHeight) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
    }

    public void addCanvasRunnable(CanvasRunnable runnable) {
        if (runnable != null) {
            runnables.add(runnable);
        }
    }
}
