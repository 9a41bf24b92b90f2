package com.brarilio.segment.box;

import android.opengl.EGLSurface;

/** A window surface of an EglCore that frames are drawn into and swapped out of. */
public class SurfaceBaseB {
    protected final EglCore eglCore;
    private EGLSurface eglSurface;

    public SurfaceBaseB(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    protected final boolean createWindowSurface(Object surface) {
        if (eglCore == null || eglSurface != null) {
            return eglSurface != null;
        }
        eglSurface = eglCore.createWindowSurface(surface);
        return eglSurface != null;
    }

    protected final void releaseWindowSurface() {
        if (eglCore != null && eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
        }
        eglSurface = null;
    }

    public final boolean makeCurrent() {
        return eglCore != null && eglCore.makeCurrent(eglSurface);
    }

    public final boolean swapBuffers() {
        return eglCore != null && eglCore.swapBuffers(eglSurface);
    }

    /** Presentation time of the frame about to be swapped, in nanoseconds. */
    public final void setPresentationTime(long nsecs) {
        if (eglCore != null) {
            eglCore.setPresentationTime(eglSurface, nsecs);
        }
    }
}
