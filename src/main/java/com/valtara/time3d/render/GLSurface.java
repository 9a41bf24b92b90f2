package com.valtara.time3d.render;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * A target the renderer draws into: a window or encoder Surface, or (without one) an offscreen
 * buffer of the given size. Its EGL surface is made on the render thread when it is added.
 */
public class GLSurface {

    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    final Surface surface;
    final Viewport viewport = new Viewport();
    EGLSurface eglSurface;
    String tag;

    public GLSurface(Surface surface, int width, int height) {
        this.surface = surface;
        viewport.width = width;
        viewport.height = height;
    }

    public GLSurface(int width, int height) {
        this(null, width, height);
    }

    public Viewport getViewport() {
        return viewport;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
