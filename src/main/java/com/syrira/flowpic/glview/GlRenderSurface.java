package com.syrira.flowpic.glview;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Where the renderer draws: the preview's SurfaceTexture (or Surface), or an offscreen buffer of a
 * given size for the export. The EGL surface is made on the render thread when it is attached.
 */
public class GlRenderSurface {
    public static class Size {
        public final int width;
        public final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Object window;
    private final Size size;
    EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    boolean sizeReported;

    /** A surface on a window: a SurfaceTexture, Surface or SurfaceHolder. */
    public GlRenderSurface(Object window, int width, int height) {
        this.window = window;
        this.size = new Size(width, height);
    }

    /** An offscreen surface. */
    public GlRenderSurface(int width, int height) {
        this(null, width, height);
    }

    public Size getSize() {
        return size;
    }

    void create(EGLDisplay display, EGLConfig config) {
        if (window != null) {
            eglSurface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
        } else {
            eglSurface = EGL14.eglCreatePbufferSurface(display, config,
                    new int[]{EGL14.EGL_WIDTH, size.width, EGL14.EGL_HEIGHT, size.height, EGL14.EGL_NONE}, 0);
        }
    }

    boolean isWindow() {
        return window != null;
    }

    void destroy(EGLDisplay display) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
