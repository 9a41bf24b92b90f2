/*
 * Sets up EGL in order: display, then config, then context, stopping at the first failure with
 * isValid false. A failed initialise leaves no display, while a missing config or context leaves a
 * display that release still terminates. Every surface method answers null or false when EGL is
 * not valid, so callers check one result. release unbinds before destroying, and a second call
 * only resets the fields.
 */
package com.brarilio.segment.box;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display, an RGBA8888 OpenGL ES 2 config and a context (shared with another when given).
 * Flag 1 asks for a config that can feed a video encoder. Surfaces are made and made current
 * through it; isValid is false when EGL could not be set up.
 */
public class EglCore {
    public static final int FLAG_RECORDABLE = 1;
    /**
     * The config attribute id defined by Android's EGL_ANDROID_recordable extension.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    protected EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    protected EGLContext context = EGL14.EGL_NO_CONTEXT;
    protected EGLConfig config;

    public EglCore(int flags) {
        this(null, flags);
    }

    public EglCore(EGLContext shared, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            TLAPILog.e("EglCore: unable to initialize EGL");
            // Reset so isValid is false and release skips termination.
            display = EGL14.EGL_NO_DISPLAY;
            return;
        }
        // The two lists differ only in the recordable pair.
        int[] attribs = (flags & FLAG_RECORDABLE) != 0
                ? new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is asked for; a count of 0 means none matched and the context stays
        // absent.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            TLAPILog.e("EglCore: no RGBA8888 ES2 config");
            return;
        }
        config = configs[0];
        // A null shared context means no sharing.
        context = EGL14.eglCreateContext(display, config, shared == null ? EGL14.EGL_NO_CONTEXT : shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null) {
            context = EGL14.EGL_NO_CONTEXT;
        }
    }

    public boolean isValid() {
        return display != EGL14.EGL_NO_DISPLAY && context != EGL14.EGL_NO_CONTEXT;
    }

    public EGLContext getContext() {
        return context;
    }

    /** A window surface on the Surface or SurfaceTexture; null when it cannot be made. */
    public EGLSurface createWindowSurface(Object surface) {
        if (!isValid() || surface == null) {
            return null;
        }
        EGLSurface s = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        // EGL_NO_SURFACE is turned into null so callers test only for null.
        return s == EGL14.EGL_NO_SURFACE ? null : s;
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        if (!isValid()) {
            return null;
        }
        EGLSurface s = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        return s == EGL14.EGL_NO_SURFACE ? null : s;
    }

    public boolean makeCurrent(EGLSurface surface) {
        // Short-circuits: nothing is made current when EGL is invalid or the surface is null.
        return isValid() && surface != null && EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public boolean swapBuffers(EGLSurface surface) {
        return surface != null && EGL14.eglSwapBuffers(display, surface);
    }

    public void setPresentationTime(EGLSurface surface, long nsecs) {
        if (surface != null) {
            // Time in nanoseconds, stamped on the next buffer swapped on this surface.
            EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
        }
    }

    public void releaseSurface(EGLSurface surface) {
        if (surface != null && display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, surface);
        }
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Nothing is left current before the context is destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}
