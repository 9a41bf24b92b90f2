/*
 * Renders one image file into a Bitmap on a dedicated thread with its own GL context. start
 * launches run and blocks until the context exists. run then decodes the file, draws it through a
 * BitmapLayer2 with the requested rotation, reads the pixels back and hands the list to the
 * BitmapsCallback. The two threads coordinate through lock and the done flag: signal is called
 * once after the context is created and again when run finishes or fails, and awaitIfRunning
 * blocks for that second signal.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public final class BitmapFrameGrabber implements Runnable {
    private GlContext renderer;
    private FrameReader shaderRenderer;
    private final Object lock = new Object();
    private volatile boolean done = false;
    private boolean success = false;
    private boolean running = false;
    private List<Bitmap> frames;
    private String path;
    private BitmapsCallback callback = null;
    private int rotation;
    private int width;
    private int height;
    private IntBuffer pixelBuffer;
    private byte[] byteBuffer = null;

    public BitmapFrameGrabber(String path, int rotate, int w, int h) {
        this.shaderRenderer = null;
        this.running = false;
        this.rotation = rotate;
        this.width = w;
        this.height = h;
        this.frames = new ArrayList<>();
        this.path = path;
    }

    /**
     * Clears done, then waits in 3-second slices until signal sets it; the timeout only re-checks
     * the flag, so the wait ends only through signal.
     */
    private void waitForSignal() {
        this.done = false;
        synchronized (this.lock) {
            while (!this.done) {
                try {
                    this.lock.wait(3000L);
                } catch (InterruptedException ignored) {}
            }
        }
    }

    private void signal() {
        synchronized (this.lock) {
            this.done = true;
            this.lock.notify();
        }
    }

    private void readFrame() {
        if (this.byteBuffer == null) {
            // Allocated once, as the reader's frame size times the height, and reused by later
            // reads.
            this.byteBuffer = new byte[this.shaderRenderer.getFrameSize() * this.height];
        }
        // A failed read adds nothing, so the callback can receive an empty list.
        if (this.shaderRenderer.readInto(this.byteBuffer)) {
            Bitmap fullPicBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            fullPicBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(this.byteBuffer));
            this.frames.add(fullPicBitmap);
        }
    }

    public final void setCallback(BitmapsCallback callback) {
        this.callback = callback;
    }

    public final boolean start() {
        if (!this.running) {
            new Thread(this).start();
            waitForSignal();
        }
        // Returns success as it stands at the first signal: true once the GL context was created,
        // false if run failed before that.
        return this.success;
    }

    public final void awaitIfRunning() {
        // Once run has finished, running is false and this returns at once.
        if (this.running) {
            waitForSignal();
        }
    }

    @Override
    public final void run() {
        try {
            // Width and height are replaced by their alignTo32 values before anything is sized, so
            // the context, pixel buffers and bitmaps all use the adjusted dimensions.
            this.width = ThreadUtils2.alignTo32(this.width);
            this.height = ThreadUtils2.alignTo32(this.height);
            this.renderer = new GlContext();
            this.renderer.setSize(this.width, this.height);
            this.renderer.create();
            this.success = true;
            this.running = true;
            // First signal: start returns here while drawing continues on this thread.
            signal();
            LayerShader.gxo2(this.width, this.height);
            LayerShader.gxo1();
            this.shaderRenderer = new FrameReader(this.width, this.height);
            this.pixelBuffer = IntBuffer.allocate(this.width * this.height);

            Bitmap decodedBitmap = BitmapFactory.decodeFile(this.path);
            BitmapLayer2 bitmapLayer2 = new BitmapLayer2(decodedBitmap, this.width, this.height);
            bitmapLayer2.ensureRenderer();
            bitmapLayer2.setRotation((float) this.rotation);
            float layerWidth = (float) this.width;
            float layerHeight = (float) this.height;
            // For a quarter or three-quarter turn the layer is scaled with swapped sides so that,
            // once rotated, it covers the frame; a 640x360 frame at 90 degrees gives a 360x640
            // layer.
            if (this.rotation == 90 || this.rotation == 270) {
                layerWidth = (float) this.height;
                layerHeight = (float) this.width;
            }
            bitmapLayer2.setScale(layerWidth, layerHeight);
            LayerShader.layersOk(1.0f, 0.0f, 0.0f, 1.0f, 4);
            bitmapLayer2.drawContent();
            bitmapLayer2.refreshLayer();
            bitmapLayer2.release();
            LayerShader.clear();
            decodedBitmap.recycle();
            // When DeviceCodecProbe.isModernDevice is true, pixels come through FrameReader;
            // otherwise they come from glReadPixels into pixelBuffer.
            if (DeviceCodecProbe.isModernDevice()) {
                readFrame();
            } else if (this.pixelBuffer != null) {
                ((Buffer) this.pixelBuffer).position(0);
                GLES20.glReadPixels(0, 0, this.width, this.height, 6408, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
                Bitmap resultBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                ((Buffer) this.pixelBuffer).position(0);
                resultBitmap.copyPixelsFromBuffer(this.pixelBuffer);
                this.frames.add(resultBitmap);
            }
            bitmapLayer2.clearTasks();

            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }
            // The callback runs on this grabber thread, before the final signal wakes
            // awaitIfRunning.
            if (this.running && this.callback != null) {
                this.callback.onFramesReady(this.frames);
            }
            this.running = false;
            signal();
        } catch (Exception e) {
            // On failure the context is released and waiters are still signalled, so start and
            // awaitIfRunning do not stay blocked; the callback is skipped.
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }
            this.running = false;
            signal();
            e.printStackTrace();
            TLAPILog.e("BitmapGetFilters run is error!!!", e);
        }
    }
}
