package com.brarilio.segment.box;

import android.view.Surface;

/**
 * 渲染目标，使用Surface对象
 */
public final class SurfaceHolderSource extends RenderSurface {
    private Surface surface;
    private boolean paused;

    public SurfaceHolderSource(EglContextHolder eglCore, Surface sur) {
        super(eglCore);
        this.surface = sur;
        paused = false;
    }

    /**
     * Calls createSurface with the held Surface on every call and returns its result.
     */
    public final boolean isValid() {
        return createSurface(surface);
    }

    /**
     * The EGL surface is released even when the Surface is already null. The Surface object is
     * only dropped here, not released.
     */
    public final void release() {
        releaseSurface();
        if (surface != null)
            surface = null;
    }
}
