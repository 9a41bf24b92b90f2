/*
 * Sets up EGL on its own handler thread in onSurfaceTextureAvailable, and creates the textures and
 * the canvas there too. Each SurfaceTexture's frame listener calls requestRender, which posts
 * renderFrame to that thread. onSurfaceTextureDestroyed clears glHandler first so that no more
 * frames are posted. It then drops the queued work and waits up to one second for tearDownEgl
 * before it quits the thread.
 */
package com.chillingvan.canvasgl.glview.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import com.chillingvan.canvasgl.CanvasGL;
import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CanvasGL's GLMultiTexProducerView (com.chillingvan.canvasgl, not served): a
 * TextureView with its own GL thread (EGL14, GLES 2.0). When its surface is there it makes
 * getInitialTexCount() external textures, each with a SurfaceTexture that a player can draw into,
 * and hands them to the SurfaceTextureCreatedListener on the main thread. Each frame it takes the
 * newest image of every SurfaceTexture and lets the subclass draw them with onGLDraw on a
 * CanvasGL of the view's size; frames come continuously or on requestRender, as getRenderMode says.
 */
public abstract class GLMultiTexProducerView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final long FRAME_MS = 16;

    protected EglContextWrapper mSharedEglContext;
    private SurfaceTextureCreatedListener surfaceTextureCreatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<GLTexture> producedTextures = new ArrayList<>();
    private HandlerThread glThread;
    private Handler glHandler;
    /** null while there is no GL surface (EGL14 is first touched on the GL thread). */
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private CanvasGL canvas;
    private boolean paused;
    private final Runnable renderLoop = new Runnable() {
        @Override
        public void run() {
            renderFrame();
            if (getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY && !paused && glHandler != null) {
                glHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public GLMultiTexProducerView(Context context) {
        super(context);
        init();
    }

    public GLMultiTexProducerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLMultiTexProducerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setSurfaceTextureListener(this);
    }

    /** How many SurfaceTextures to make. */
    protected int getInitialTexCount() {
        return 1;
    }

    /** GLSurfaceView.RENDERMODE_CONTINUOUSLY or RENDERMODE_WHEN_DIRTY (the default). */
    protected int getRenderMode() {
        return GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    }

    /** The EGL context to share textures with; set before the surface is there. */
    public void setSharedEglContext(EglContextWrapper sharedEglContext) {
        mSharedEglContext = sharedEglContext;
    }

    public void setSurfaceTextureCreatedListener(SurfaceTextureCreatedListener listener) {
        surfaceTextureCreatedListener = listener;
    }

    /** Draws the frame: producedTextures are this view's, consumedTextures come from elsewhere. */
    protected abstract void onGLDraw(ICanvasGL canvas, List<GLTexture> producedTextures, List<GLTexture> consumedTextures);

    /** Called on the GL thread when the surface has a (new) size. */
    public void onSurfaceChanged(int width, int height) {
        if (canvas != null) {
            canvas.setSize(width, height);
        }
    }

    public void requestRender() {
        Handler h = glHandler;
        if (h != null && !paused) {
            h.post(this::renderFrame);
        }
    }

    public void onPause() {
        paused = true;
        if (glHandler != null) {
            glHandler.removeCallbacks(renderLoop);
        }
    }

    public void onResume() {
        paused = false;
        if (glHandler != null && getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            glHandler.removeCallbacks(renderLoop);
            glHandler.post(renderLoop);
        } else {
            requestRender();
        }
    }

    // ---- surface ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        glHandler.post(() -> {
            if (!setUpEgl(surface)) {
                return;
            }
            canvas = new CanvasGL();
            for (int i = 0; i < getInitialTexCount(); i++) {
                RawTexture raw = new RawTexture(width, height, true);
                SurfaceTexture st = new SurfaceTexture(raw.getId());
                st.setOnFrameAvailableListener(s -> requestRender());
                producedTextures.add(new GLTexture(raw, st));
            }
            onSurfaceChanged(width, height);
            List<GLTexture> created = new ArrayList<>(producedTextures);
            mainHandler.post(() -> {
                if (surfaceTextureCreatedListener != null) {
                    surfaceTextureCreatedListener.onCreated(created);
                }
            });
            if (getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY && !paused) {
                glHandler.post(renderLoop);
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (glHandler != null) {
            glHandler.post(() -> onSurfaceChanged(width, height));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Handler h = glHandler;
        if (h == null) {
            return true;
        }
        glHandler = null;
        CountDownLatch done = new CountDownLatch(1);
        h.removeCallbacksAndMessages(null);
        h.post(() -> {
            tearDownEgl();
            done.countDown();
        });
        try {
            done.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        glThread.quitSafely();
        glThread = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void renderFrame() {
        if (canvas == null || eglSurface == null) {
            return;
        }
        for (GLTexture t : producedTextures) {
            t.getSurfaceTexture().updateTexImage();
        }
        canvas.clearBuffer();
        // In this stub consumedTextures is always an empty list, whereas the CanvasGL view passes
        // in the textures added to it with addConsumeGLTexture.
        onGLDraw(canvas, producedTextures, Collections.emptyList());
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    private boolean setUpEgl(SurfaceTexture surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            return false;
        }
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        EGLContext share = mSharedEglContext != null && mSharedEglContext.getEglContext() != null
                ? mSharedEglContext.getEglContext() : EGL14.EGL_NO_CONTEXT;
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], share,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            tearDownEgl();
            return false;
        }
        return true;
    }

    private void tearDownEgl() {
        for (GLTexture t : producedTextures) {
            t.getSurfaceTexture().release();
            t.getRawTexture().recycle();
        }
        producedTextures.clear();
        if (canvas != null) {
            canvas.release();
            canvas = null;
        }
        if (eglDisplay != null && eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = null;
        eglContext = null;
        eglSurface = null;
    }

    public interface SurfaceTextureCreatedListener {
        void onCreated(List<GLTexture> producedTextureList);
    }
}
