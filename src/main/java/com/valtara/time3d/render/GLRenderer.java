/*
 * All EGL and GL work runs on one HandlerThread that startRender creates, and every public call
 * posts to that thread, so surface changes, tasks, dirty and frames run in the order they were
 * posted, without locks. startRender has to come first; before it, and after release, the handler
 * is null and posts and render requests are silently dropped. initEgl picks an RGBA8888 config
 * with a 16-bit depth buffer and OpenGL ES 2 and creates a context. Each added GLSurface gets its
 * own window or pbuffer EGL surface, which is made current before it is drawn. Subclasses supply
 * the callbacks, all of which run on the render thread.
 */
package com.valtara.time3d.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A render thread with one EGL context shared by any number of GLSurfaces. requestRender draws a
 * frame into every surface (onDrawFrame, then swap) and calls onUpdate; dirty runs onDirty;
 * postRunnable runs a task on the thread, in order with the frames. Where no EGL display exists
 * (a host without GPU), the same callbacks run without a context.
 */
public abstract class GLRenderer {
    private static final String TAG = "GLRenderer";
    /**
     * The message code for a frame; only this message drives renderFrame, and every other task is
     * a posted Runnable.
     */
    private static final int MSG_RENDER = 1;

    /** The time of the frame being drawn, in the renderer's units (GLDrawMain keeps it). */
    protected long glTimeUs;

    private HandlerThread thread;
    private Handler handler;
    private final List<GLSurface> surfaces = new ArrayList<>();
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLConfig eglConfig;
    /**
     * False when EGL setup failed or the renderer has been released; EGL calls are then skipped,
     * and surfaces get a null EGL surface.
     */
    private boolean eglReady;

    public abstract void onCreated();

    public abstract void onDestroy();

    public abstract void onDirty();

    public abstract void onDrawFrame(GLSurface surface);

    public abstract void onSurfaceAdded(GLSurface surface);

    public abstract void onUpdate();

    /** Starts playing; subclasses track their own state. */
    public void start() {
    }

    public void startRender() {
        // A second call while the thread is running is ignored.
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("GLRenderer");
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> {
            if (msg.what == MSG_RENDER) {
                renderFrame();
            }
            return true;
        });
        // Posted first, so EGL setup and onCreated run before any surface or task posted after
        // startRender.
        handler.post(() -> {
            initEgl();
            onCreated();
        });
    }

    public void requestRender() {
        // Requests are coalesced: while a frame is still queued, further calls add nothing, so
        // several calls before it runs produce one frame.
        if (handler != null && !handler.hasMessages(MSG_RENDER)) {
            handler.sendEmptyMessage(MSG_RENDER);
        }
    }

    public void dirty() {
        post(this::onDirty);
    }

    public void postRunnable(Runnable runnable) {
        post(runnable);
    }

    public void addSurface(final GLSurface surface) {
        post(() -> {
            // Null surfaces and surfaces already added are ignored, so adding twice does not
            // create a second EGL surface.
            if (surface == null || surfaces.contains(surface)) {
                return;
            }
            surface.eglSurface = createEglSurface(surface);
            surfaces.add(surface);
            // Made current before onSurfaceAdded, so the subclass can set up GL state for this
            // surface.
            makeCurrent(surface);
            onSurfaceAdded(surface);
        });
    }

    public void removeSurface(final GLSurface surface) {
        post(() -> {
            // remove returns false for an unknown surface, so only added surfaces have their EGL
            // surface destroyed.
            if (surface != null && surfaces.remove(surface)) {
                destroyEglSurface(surface);
            }
        });
    }

    public void release() {
        if (handler == null) {
            return;
        }
        // Pending frames are dropped, but tasks already posted still run, because the teardown
        // task is queued after them.
        handler.removeMessages(MSG_RENDER);
        // Captured here because the fields are cleared below, before the teardown task runs on the
        // thread.
        final HandlerThread oldThread = thread;
        handler.post(() -> {
            onDestroy();
            for (GLSurface surface : surfaces) {
                destroyEglSurface(surface);
            }
            surfaces.clear();
            releaseEgl();
            oldThread.quitSafely();
        });
        // Cleared at once, so later calls become no-ops and startRender can later create a fresh
        // thread.
        handler = null;
        thread = null;
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private void renderFrame() {
        // Iterates over a copy, so the loop is not affected if the list changes during a callback.
        for (GLSurface surface : new ArrayList<>(surfaces)) {
            makeCurrent(surface);
            onDrawFrame(surface);
            if (eglReady && surface.eglSurface != null) {
                // Stamps the frame with glTimeUs as its presentation time before the swap; this
                // goes with the recordable config chosen in initEgl.
                EGLExt.eglPresentationTimeANDROID(eglDisplay, surface.eglSurface, glTimeUs);
                EGL14.eglSwapBuffers(eglDisplay, surface.eglSurface);
            }
        }
        // Called once per frame, after every surface has been drawn, even when EGL is not ready.
        onUpdate();
    }

    private void initEgl() {
        try {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major and minor version into version[0] and version[1].
            if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY
                    || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                Log.w(TAG, "no EGL display: rendering without a GL context");
                return;
            }
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 16,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                    EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            // Asks for at most one config; if none matches, num[0] is 0 and eglReady stays false.
            if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
                return;
            }
            eglConfig = configs[0];
            eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // The context is only usable when both checks pass; otherwise the renderer runs
            // without EGL.
            eglReady = eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT;
        } catch (Throwable e) {
            Log.w(TAG, "EGL unavailable: " + e);
            eglReady = false;
        }
    }

    private EGLSurface createEglSurface(GLSurface surface) {
        if (!eglReady) {
            return null;
        }
        // A surface backed by an Android Surface gets a window surface; otherwise it gets an
        // offscreen pbuffer the size of its viewport.
        if (surface.getSurface() != null) {
            return EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface.getSurface(), new int[]{EGL14.EGL_NONE}, 0);
        }
        return EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, new int[]{EGL14.EGL_WIDTH, surface.getViewport().width,
                EGL14.EGL_HEIGHT, surface.getViewport().height, EGL14.EGL_NONE}, 0);
    }

    private void makeCurrent(GLSurface surface) {
        if (eglReady && surface.eglSurface != null) {
            EGL14.eglMakeCurrent(eglDisplay, surface.eglSurface, surface.eglSurface, eglContext);
            GLSurface.Viewport v = surface.getViewport();
            // The viewport is context state shared by all surfaces, so it is set again each time a
            // surface becomes current.
            GLES20.glViewport(v.x, v.y, v.width, v.height);
        }
    }

    private void destroyEglSurface(GLSurface surface) {
        if (eglReady && surface.eglSurface != null) {
            EGL14.eglDestroySurface(eglDisplay, surface.eglSurface);
        }
        // Cleared even without EGL, so no stale handle stays on the surface.
        surface.eglSurface = null;
    }

    private void releaseEgl() {
        if (eglReady) {
            // The context is unbound from the thread before it is destroyed and the display is
            // terminated.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglReady = false;
    }
}
