/*
 * Owns a worker thread with an offscreen GL context that applies a 3D rotate-skew transform filter
 * to bitmaps on request and reads each result back as an ARGB_8888 Bitmap. startAndWait launches
 * the thread and blocks until the context is current. setInput stores a bitmap and three angles
 * and raises requested; the loop polls requested every millisecond, renders one frame, stores
 * resultBitmap and clears requested, and getResult spins until requested is false. cancel clears
 * running, which ends the loop, destroys the filter, releases the context and signals once more.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.TLFilter.LanSongTransformFilter;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图片特效线程类。
 * 图片进行滤镜处理的线程类。
 */
public final class BitmapFilterTask implements Runnable {
    private final Object lock = new Object();
    /**
     * Cleared by startAndWait just before the thread starts and set by signal; waitForSignal loops
     * until it is true.
     */
    private volatile boolean done = false;
    private Bitmap sourceBitmap;
    private float elapsed = 0.0F;
    private float rotateX;
    private float rotateY;
    private float rotateZ;
    private GlContext renderContext;
    private boolean started = false;
    /**
     * Set true by the worker once the context is ready and cleared by cancel or on exit;
     * startAndWait checks it so no second thread starts while one is live.
     */
    private volatile boolean running = false;
    private PictureReader surface = null;
    /**
     * Hand-off flag: true from setInput until the worker has finished or abandoned that request,
     * so setInput must not be called again before getResult returns.
     */
    private AtomicBoolean requested = new AtomicBoolean(false);
    private LanSongTransformFilter transformFilter = new LanSongTransformFilter();
    private Bitmap resultBitmap = null;
    private IntBuffer pixelBuffer;
    private int outWidth;
    private int outHeight;

    /**
     * These sizes are replaced by their alignTo32 values when run starts, and both readback paths
     * use the aligned values.
     */
    public BitmapFilterTask(int width, int height) {
        running = false;
        this.outWidth = width;
        this.outHeight = height;
    }

    private void waitForSignal() {
        // done is cleared before the thread starts, so only a signal after that point wakes the
        // caller. Interrupts are ignored.
        synchronized (lock) {
            while (!done) {
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    private void signal() {
        synchronized (lock) {
            done = true;
            lock.notify();
        }
    }

    private void readResult() {
        ByteBuffer buffer = surface.readPixels();
        if (buffer != null) {
            Bitmap bitmap = Bitmap.createBitmap(this.outWidth, this.outHeight, Bitmap.Config.ARGB_8888);
            buffer.rewind();
            bitmap.copyPixelsFromBuffer(buffer);
            resultBitmap = bitmap;
        }
    }

    /**
     * A request made before startAndWait stays pending in requested until the loop begins.
     */
    public final void setInput(Bitmap bitmap, float x, float y, float z) {
        sourceBitmap = bitmap;
        rotateX = x;
        rotateY = y;
        rotateZ = z;
        requested.set(true);
    }

    /**
     * Returns started, which the worker sets only after makeCurrent succeeds; if setup throws,
     * signal still wakes the caller and false comes back on a first run. While running is true it
     * returns at once without starting a thread.
     */
    public final boolean startAndWait() {
        if (!(running)) {
            done = false;
            new Thread(this).start();

            waitForSignal();
        }
        return this.started;
    }

    /**
     * Sleeps 1 ms per check with no timeout, and only the worker loop clears requested, so call it
     * only while the loop runs. A request whose clear check fails is cleared too, and then the
     * previous resultBitmap is returned.
     */
    public final Bitmap getResult() {
        while (requested.get()) {
            ThreadUtils2.sleepQuietly(1);
        }
        return resultBitmap;
    }

    /**
     * Only clears running; the worker sees it at its next loop pass, after the current frame or
     * within about a millisecond when idle.
     */
    public final void cancel() {
        if (running) {
            running = false;
        }
        running = false;
    }

    @Override
    public final void run() {
        try {
            this.outWidth = ThreadUtils2.alignTo32(this.outWidth);
            this.outHeight = ThreadUtils2.alignTo32(this.outHeight);
            renderContext = new GlContext();
            renderContext.createSurface(outWidth, outHeight);
            renderContext.makeCurrent();

            this.started = true;
            running = true;

            // Wakes startAndWait as soon as the context is current, before the shader setup and
            // reader exist.
            signal();
            LayerShader.gxo2(this.outWidth, this.outHeight);
            LayerShader.gxo1();

            surface = new PictureReader(outWidth, outHeight);
            // One int per pixel matches the 4 bytes per pixel that GL_RGBA with GL_UNSIGNED_BYTE
            // writes, for the fallback read.
            pixelBuffer = IntBuffer.allocate(this.outWidth * this.outHeight);

            while (running) {
                if (requested.get()) {
                    // A new layer is built and released for every request; the single
                    // transformFilter is reused across requests and destroyed only after the loop.
                    BitmapLayer2 layer = new BitmapLayer2(sourceBitmap, outWidth, outHeight, Defaults.renderMode);

                    layer.ensureRenderer();
                    layer.setScale(outWidth, outHeight);
                    layer.setRotation(0f);
                    transformFilter.setRotate3dSkewly(rotateX, rotateY, rotateZ);
                    layer.addFilter(transformFilter);
                    // setBitmap marks the bitmap as changed, so clearTasks uploads a replacement
                    // texture with mipmaps off.
                    layer.setBitmap(sourceBitmap);

                    boolean success = LayerShader.layersOk(0f, 0f, 0f, 0f, 4);
                    // A failed clear releases the layer, clears requested and ends the loop. The
                    // cleanup below still runs.
                    if (!success) {
                        layer.release();
                        requested.set(false);
                        break;
                    }
                    layer.clearTasks();

                    layer.refreshLayer();
                    layer.drawContent();
                    LayerShader.clear();

                    // Newer devices read through the reader; otherwise glReadPixels copies the
                    // current framebuffer straight into pixelBuffer.
                    if (DeviceCodecProbe.isModernDevice()) {
                        readResult();
                    } else {
                        if (pixelBuffer != null) {
                            // Position 0 before the read and again before the copy makes both
                            // start at the first pixel.
                            pixelBuffer.position(0);

                            GLES20.glReadPixels(0, 0, this.outWidth, this.outHeight, GLES20.GL_RGBA,
                                    GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                            pixelBuffer.position(0);
                            bitmap.copyPixelsFromBuffer(pixelBuffer);

                            resultBitmap = bitmap;
                        }
                    }
                    if (DeviceCodecProbe.isModernDevice()) {
                        readResult();

                    }
                    layer.release();
                    // signal runs before requested is cleared; getResult waits on requested, not
                    // on done.
                    signal();
                    requested.set(false);

                } else {
                    ThreadUtils2.sleepQuietly(1);
                }
            }
            // Reached after cancel or a failed clear: the filter is destroyed, the context
            // released and a final signal sent.
            transformFilter.onDestroy();

            running = false;
            if (renderContext != null) {
                renderContext.release();
                renderContext = null;
            }
            signal();
        } catch (Exception ex) {
            running = false;
            transformFilter.onDestroy();
            if (renderContext != null) {
                renderContext.release();
                renderContext = null;
            }
            signal();
            ex.printStackTrace();
            TLAPILog.e("BitmapGetFilters run is error!!!", ex);
        }
    }
}
