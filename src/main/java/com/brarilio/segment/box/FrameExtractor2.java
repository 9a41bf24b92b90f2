/*
 * Reads frames that arrive on a Surface back into memory as I420 data. The constructor creates an
 * offscreen EGL pbuffer of width × height and makes it current on the calling thread. It then
 * wraps the shader's external texture in a SurfaceTexture and Surface for a producer to draw into.
 * For each frame, waitForFrame latches the newest image, renderFrame draws it, and processFrame
 * reads the pixels, converts them to YUV and passes a FrameData to owner.listener. All of these,
 * and releaseEgl, need the constructing thread, because an EGL context is current only on one
 * thread.
 */
package com.brarilio.segment.box;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.brarilio.segment.anim.loader.AnimationLoader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FrameExtractor2 implements SurfaceTexture.OnFrameAvailableListener {
    private FrameProducer owner;
    private FrameReader yuvReader;
    EGLDisplay eglDisplay;//EGLDisplay类 负责管理物理屏幕与操作系统底层之间的关联
    EGLContext eglContext;//EGLContext 负责OpenGL绘制指令与操作系统底层之间的关联。
    EGLSurface eglSurface;//负责 操作系统底层 与 缓冲区之间的关联。
    SurfaceTexture surfaceTexture;//android接收原始图像流及数据的类。(不可显示,但是可获取原始数据)
    Surface surface;
    ExternalTextureProgram shader;
    private ByteBuffer pixelBuffer;
    /**
     * Scratch buffers allocated on first use in processFrame and reused for every later frame.
     */
    private byte[] rgbaBuffer, yBuffer, chromaBuffer, i420Buffer;//YUV420p
    private int width, height;
    private Object lock;
    /**
     * Set by onFrameAvailable and cleared by waitForFrame, both while holding lock.
     */
    private boolean frameAvailable;

    protected FrameExtractor2(FrameProducer owner, int width, int height, int rotation) {
        this.yuvReader = null;
        this.rgbaBuffer = null;
        this.yBuffer = null;
        this.chromaBuffer = null;
        this.i420Buffer = null;
        this.owner = owner;
        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        this.lock = new Object();
        this.width = width;
        this.height = height;

        // Each setup step runs only if the previous one succeeded. Failures are logged and leave
        // later handles unset, so the eglMakeCurrent check below is the constructor's only
        // explicit throw.
        this.eglDisplay = EGL14.eglGetDisplay(0);
        if(this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
            int[] version = new int[2];
            if(!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
                this.eglDisplay = null;
            } else {
                int[] configAttribs = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12339, 1, 12344};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                if(!EGL14.eglChooseConfig(this.eglDisplay, configAttribs, 0, configs, 0, configs.length, numConfigs, 0)) {
                    TLAPILog.e("unable to find RGB888+recordable ES2 EGL config");
                } else {
                    int[] contextAttribs = new int[]{12440, 2, 12344};
                    // Created without sharing any other context.
                    this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
                    if(this.eglContext == null) {
                        TLAPILog.e("null context");
                    } else {
                        // The pbuffer matches the output size, so a rendered frame covers width ×
                        // height pixels.
                        int[] surfaceAttribs = new int[]{12375, this.width, 12374, this.height, 12344};
                        this.eglSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], surfaceAttribs, 0);
                        if(this.eglSurface == null) {
                            TLAPILog.e("surface was null error.");
                        }
                    }
                }
            }
        }

        if(!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        } else {
            this.shader = new ExternalTextureProgram(rotation);
            this.shader.createProgram();
            // The SurfaceTexture is bound to the texture the shader created, so updateTexImage
            // supplies what draw samples.
            this.surfaceTexture = new SurfaceTexture(this.shader.getTextureId());
            this.surfaceTexture.setOnFrameAvailableListener(this);
            this.surface = new Surface(this.surfaceTexture);

            this.pixelBuffer = ByteBuffer.allocateDirect(this.width * 4 * this.height);
            this.pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    /**
     * Call once, on the EGL thread; the surface and SurfaceTexture are released and then set to
     * null.
     */
    static void releaseEgl(FrameExtractor2 extractor) {
        EGLDisplay display = extractor.eglDisplay;
        if(display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, extractor.eglSurface);
            EGL14.eglDestroyContext(extractor.eglDisplay, extractor.eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(extractor.eglDisplay);
        }
        extractor.eglDisplay = EGL14.EGL_NO_DISPLAY;
        extractor.eglContext = EGL14.EGL_NO_CONTEXT;
        extractor.eglSurface = EGL14.EGL_NO_SURFACE;
        extractor.surface.release();
        extractor.surfaceTexture.release();
        extractor.shader = null;
        extractor.surface = null;
        extractor.surfaceTexture = null;
    }

    // Waits a single 40 ms period for a new frame unless interrupted, then latches the texture.
    final boolean waitForFrame() {
        synchronized(this.lock) {
            // An interrupt is logged and the wait is repeated.
            while(!this.frameAvailable && this.owner.active.get()) {
                try {
                    this.lock.wait(40L);
                    if(this.frameAvailable) {
                        continue;
                    }
                    if(!this.owner.active.get()) {
                        continue;
                    }
                } catch (InterruptedException e) {
                    TLAPILog.e("Extract Error", e);
                    continue;
                }
                break;
            }
            this.frameAvailable = false;
        }
        // Runs even when the wait timed out with no new frame, and the method returns true either
        // way.
        surfaceTexture.updateTexImage(); // 更新数据产生帧

        return true;

    }

    protected final void renderFrame() throws IOException {
        this.shader.draw();
    }

    /**
     * Delivers a frame only when FrameReader reports it as read and a listener is set.
     */
    protected final void processFrame(long timestamp) throws IOException {
        if(this.yuvReader == null) {
            this.yuvReader = new FrameReader(this.width, this.height);
            // Sized from the reader's row stride rather than from width × 4.
            this.rgbaBuffer = new byte[this.yuvReader.getStride() * this.height];
        }

        if(this.yuvReader.readFrame(this.rgbaBuffer)) {
            byte[] rgba = this.rgbaBuffer;
            if(this.owner.listener != null) {
                if(this.yBuffer == null) {
                    this.yBuffer = new byte[this.width * this.height];
                    this.chromaBuffer = new byte[this.width * this.height / 2];
                    this.i420Buffer = new byte[this.width * this.height * 3 / 2];
                }

                // The row stride is given as width × 4 bytes of RGBA; the output is a width ×
                // height luma plane and a half-size chroma plane.
                AnimationLoader.convertRgbaToYuv(rgba, this.width * 4, this.width, this.height, this.yBuffer, this.chromaBuffer);
                // The I420 buffer holds luma then chroma. For 640 × 480 that is 307,200 bytes of Y
                // at offset 0 and 153,600 of chroma from offset 307,200, or 460,800 in total.
                ThreadUtils2.safeArrayCopy(this.yBuffer, 0, this.i420Buffer, 0, this.width * this.height);
                ThreadUtils2.safeArrayCopy(this.chromaBuffer, 0, this.i420Buffer, this.width * this.height, this.width * this.height / 2);
                // The frame travels as the String from TextUtils2.fromBytes, together with its
                // timestamp and size.
                String encoded = TextUtils2.fromBytes(this.i420Buffer);
                this.owner.listener.onFrame(new FrameData(encoded, timestamp, this.width, this.height));
            }


        }
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        synchronized(this.lock) {
            this.frameAvailable = true;
            this.lock.notifyAll();
        }
    }
}
