package com.brarilio.segment.box;

/** A window surface of the camera's EGL context: the preview view or the encoder's input. */
public class RenderSurface extends SurfaceBaseB {
    public RenderSurface(EglContextHolder eglCore) {
        super(eglCore);
    }

    protected final boolean createSurface(Object surface) {
        return createWindowSurface(surface);
    }

    protected final void releaseSurface() {
        releaseWindowSurface();
    }
}
