package com.brarilio.segment.box;

import android.graphics.SurfaceTexture;

/** Tells the camera previewer a new preview frame reached its texture. */
final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    private final CameraPreviewer previewer;

    FrameListener(CameraPreviewer previewer) {
        this.previewer = previewer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (previewer) {
            previewer.notifyAll();
        }
    }
}
