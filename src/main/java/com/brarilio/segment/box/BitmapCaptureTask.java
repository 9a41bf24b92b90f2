/*
 * Renders one bitmap layer into an offscreen GL surface on its own thread and reads the pixels
 * back into an ARGB_8888 Bitmap held in resultBitmap. run passes the size through alignTo16,
 * creates and binds a GL context, and wakes a waiter once the context is current, then draws the
 * layer with crop-fill scaling, copies the pixels and tears the context down. The captured flag
 * skips layer work when an earlier run already produced a bitmap, and afterwards records whether
 * this run did. done is set and lock notified after setup, at the end, and on any exception.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

import com.brarilio.segment.LayerShader;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在离屏GL环境中绘制一个图片图层，并把结果读回为 Bitmap。
 */
public final class BitmapCaptureTask implements Runnable {
    static final AtomicInteger BITMAP = new AtomicInteger(0);
    private final Object lock = new Object();
    private PictureReader surface;
    private int width;
    private int height;
    /**
     * Set under lock and never cleared in this class, so once the first notifyDone has run a
     * waiter checking it sees true at once.
     */
    private volatile boolean done;
    private boolean rendering;
    private Bitmap resultBitmap;
    private final AtomicBoolean captured = new AtomicBoolean(false);

    /**
     * notify wakes a single thread waiting on lock; any others must see done already true.
     */
    private void notifyDone() {
        synchronized (lock) {
            done = true;

            lock.notify();
        }
    }

    /**
     * rewind puts the buffer at byte 0 so the copy starts at the first pixel; the buffer must hold
     * at least width*height*4 bytes for the padded size. A null buffer leaves resultBitmap
     * unchanged.
     */
    private void copyResult() {
        ByteBuffer buffer = surface.readPixels();
        if (buffer != null) {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            buffer.rewind();
            resultBitmap.copyPixelsFromBuffer(buffer);
        }
    }

    @Override
    public final void run() {
        try {
            // Both dimensions are aligned before anything is sized, so the context surface, the
            // reader and the result Bitmap all use the same values.
            width = ThreadUtils2.alignTo16(width);
            height = ThreadUtils2.alignTo16(height);
            GlContext renderContext = new GlContext();
            renderContext.createSurface(width, height);
            renderContext.makeCurrent();
            rendering = true;

            // Waiters are released before any drawing, so resultBitmap may still be null when they
            // wake.
            notifyDone();

            LayerShader.gxo2(width, height);
            LayerShader.gxo1();
            surface = new PictureReader(width, height);

            BitmapLayer2 previewLayer;
            if (!captured.get()) {
                previewLayer = new BitmapLayer2(BitmapSource.get(), width,
                        height, Defaults.renderMode);

                if (!captured.get()) {
                    previewLayer.ensureRenderer();
                    previewLayer.setRotation(0f);
                    previewLayer.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
                }
            } else {
                previewLayer = null;
            }

            // When this check fails the layer is released without drawing and resultBitmap keeps
            // its earlier value.
            boolean progress = LayerShader.layersOk(0f, 0f, 0f, 0f, 4);
            if (progress) {
                if (!captured.get() && previewLayer != null) {
                    previewLayer.clearTasks();
                    previewLayer.refreshLayer();
                    previewLayer.drawContent();

                    LayerShader.clear();
                }
                if (!captured.get() && previewLayer != null) {
                    copyResult();
                    copyResult();
                    rendering = false;
                    previewLayer.release();
                }
            } else if (previewLayer != null) {
                previewLayer.release();
            }

            renderContext.release();
            rendering = false;

            // True only when a bitmap exists, so a later run on the same instance skips layer
            // creation and drawing.
            captured.set(resultBitmap != null);

            notifyDone();
        } catch (Exception ex) {
            rendering = false;

            notifyDone();
            ex.printStackTrace();
        }
    }
}
