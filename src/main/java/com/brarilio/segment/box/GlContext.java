/*
 * Holds an EglCore and an offscreen surface whose size comes from setSize, at least 1x1 and 64x64
 * by default. makeCurrent binds the context to the calling thread, and it returns false if no
 * context has been created.
 */
package com.brarilio.segment.box;

import android.opengl.EGLSurface;

/** A GL context of its own on an offscreen surface, for work off the screen's thread. */
public final class GlContext {
    private EglCore eglCore;
    private EGLSurface surface;
    private int width = 64;
    private int height = 64;

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public boolean create() {
        return createSurface(width, height);
    }

    public boolean create(int width, int height) {
        return createSurface(width, height);
    }

    public boolean createSurface(int width, int height) {
        setSize(width, height);
        // Any earlier context is released first, so repeated creates replace it instead of
        // stacking contexts.
        release();
        eglCore = new EglCore(0);
        // Success depends on the surface alone: if it is null, the context still exists until the
        // next create or release.
        surface = eglCore.createOffscreenSurface(this.width, this.height);
        return surface != null;
    }

    public boolean makeCurrent() {
        return eglCore != null && eglCore.makeCurrent(surface);
    }

    public void release() {
        if (eglCore != null) {
            eglCore.releaseSurface(surface);
            eglCore.release();
        }
        eglCore = null;
        surface = null;
    }
}
