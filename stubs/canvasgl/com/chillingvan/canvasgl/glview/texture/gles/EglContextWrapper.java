package com.chillingvan.canvasgl.glview.texture.gles;

import android.opengl.EGLContext;

/**
 * Stand-in for CanvasGL's EglContextWrapper: the EGL context a GL view shares its textures with;
 * EGL_NO_CONTEXT_WRAPPER shares with none.
 */
public class EglContextWrapper {
    public static final EglContextWrapper EGL_NO_CONTEXT_WRAPPER = new EglContextWrapper(null);

    private final EGLContext eglContext;

    public EglContextWrapper(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    /** The context to share, or null for none. */
    public EGLContext getEglContext() {
        return eglContext;
    }
}
