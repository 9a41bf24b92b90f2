package com.syrira.flowpic.glview;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * A GL ES 2 render thread with its own EGL context. Each requested frame draws every attached
 * surface (onSizeChanged once per surface, then onDraw) and then calls onLoop, where a subclass
 * may ask for the next frame. Events queued with queueEvent run on the render thread after the
 * frames already asked for.
 */
public abstract class GlRenderer {
    private HandlerThread thread;
    private Handler handler;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurfaceHolder holder;
    private final List<GlRenderSurface> surfaces = new ArrayList<>();
    private boolean created;
    private boolean rendering;
    private boolean framePending;

    /** Made once, on the render thread, with the context current. */
    public abstract void onCreate();

    public abstract void onDraw(GlRenderSurface surface);

    public abstract void onSizeChanged(GlRenderSurface surface);

    /** After each frame. */
    public abstract void onLoop();

    public abstract void onPause();

    /** On the render thread before the context goes. */
    public void onRelease() {
    }

    private synchronized Handler handler() {
        if (handler == null) {
            thread = new HandlerThread("GlRenderer");
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(this::initEgl);
        }
        return handler;
    }

    private void initEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        holder = new EGLSurfaceHolder();
    }

    public void attachSurface(GlRenderSurface surface) {
        handler().post(() -> {
            surface.create(display, config);
            surface.sizeReported = false;
            surfaces.add(surface);
        });
    }

    public void detachSurface(GlRenderSurface surface) {
        handler().post(() -> {
            surfaces.remove(surface);
            surface.destroy(display);
        });
    }

    /** Starts (or resumes) drawing and asks for a frame. */
    public void startRender() {
        rendering = true;
        requestRender();
    }

    /** Asks for one frame. */
    public void requestRender() {
        synchronized (this) {
            if (framePending) {
                return;
            }
            framePending = true;
        }
        handler().post(this::frame);
    }

    public void queueEvent(Runnable event) {
        handler().post(event);
    }

    public void pause() {
        rendering = false;
        handler().post(this::onPause);
    }

    /** Ends the render thread; onRelease runs on it first. */
    public void release() {
        rendering = false;
        Handler h;
        synchronized (this) {
            h = handler;
            handler = null;
        }
        if (h == null) {
            return;
        }
        h.post(() -> {
            if (created) {
                holder.makeCurrent(surfaces.isEmpty() ? null : surfaces.get(0));
                onRelease();
                created = false;
            }
            for (GlRenderSurface surface : surfaces) {
                surface.destroy(display);
            }
            surfaces.clear();
            holder.release();
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        });
        thread.quitSafely();
    }

    private void frame() {
        synchronized (this) {
            framePending = false;
        }
        if (!rendering || surfaces.isEmpty()) {
            return;
        }
        for (GlRenderSurface surface : new ArrayList<>(surfaces)) {
            holder.makeCurrent(surface);
            if (!created) {
                created = true;
                onCreate();
            }
            if (!surface.sizeReported) {
                surface.sizeReported = true;
                onSizeChanged(surface);
            }
            onDraw(surface);
            if (surface.isWindow()) {
                EGL14.eglSwapBuffers(display, surface.eglSurface);
            }
        }
        onLoop();
    }

    /** Makes the context current on a surface (or on a 1 x 1 buffer when there is none). */
    private final class EGLSurfaceHolder {
        private final GlRenderSurface spare = new GlRenderSurface(1, 1);

        void makeCurrent(GlRenderSurface surface) {
            GlRenderSurface target = surface;
            if (target == null) {
                if (spare.eglSurface == EGL14.EGL_NO_SURFACE) {
                    spare.create(display, config);
                }
                target = spare;
            }
            EGL14.eglMakeCurrent(display, target.eglSurface, target.eglSurface, context);
        }

        void release() {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            spare.destroy(display);
        }
    }
}
