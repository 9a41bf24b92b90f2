package com.brarilio.segment.box;

import android.view.Surface;

public final class SurfaceInputSource extends SurfaceBaseB {

    private Surface surface;
    private boolean paused;

    public SurfaceInputSource(EglCore eglCore, Surface sur){
        super(eglCore);
        this.surface = sur;
        paused = false;
    }

    public final boolean isValid() {
        return createWindowSurface(surface);
    }

    /**
     * releaseWindowSurface runs only while a Surface is held, so a second call does nothing.
     */
    public final void release() {
        if (surface != null) {
            releaseWindowSurface();
            surface = null;
        }
    }
}
