/*
 * Draws one bitmap as a layer, with a LayerBatch drawn after it. The constructor records the
 * bitmap size. ensureRenderer uploads the bitmap as a texture and, on the first call with a
 * non-zero view, sets a pixel projection, centres the layer and fits its scale. It then creates a
 * LayerBatch of the view size and sets loaded under sizeLock, calling notify to wake one thread
 * waiting on that lock, if any. clearTasks gives the texture to the layer and to the batch, and
 * drawContent draws the layer and then the batch. release, refreshLayer and applyPendingFilters
 * forward to the batch while it exists.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

/**
 * 位图图层渲染
 */
public final class BitmapRenderer extends LayerBase {

    /**
     * GL texture id from GlUtil.loadTexture in ensureRenderer; clearTasks hands it both to
     * processTexture and to the batch.
     */
    private int textureId;
    private Bitmap bitmap;
    private LayerBatch frameBuffer;
    private final QuadBuffers geometry = new QuadBuffers(FlipMode.NORMAL);
    private final Object sizeLock = new Object();

    private int bitmapWidth, bitmapHeight;// 位图宽、高
    private float[] projectionMatrix = new float[16];
    private boolean ready = false;
    /**
     * Written while holding sizeLock; volatile so a thread reading it without the lock still sees
     * the new value.
     */
    private volatile boolean loaded = false;
    /**
     * Set after the fit scale is computed, so later ensureRenderer calls keep the first
     * sourceWidth and sourceHeight.
     */
    private boolean sized = false;

    private boolean firstFrame = true;
    private Object drawLock = new Object();

    public BitmapRenderer(Bitmap bitmap, int w, int h, int renderMode) {
        super(w, h, renderMode);
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
        ready = false;
        layerHandle = new LayerTransform(geometry);
    }

    /**
     * Scales relative to the fitted size, not the bitmap size: with sourceWidth 540 and w 2 the
     * layer width becomes 1080.
     */
    @Override
    public final void setScale(float w, float h) {
        if (layerHandle != null)
            layerHandle.setScale(sourceWidth * w, sourceHeight * h);
    }

    @Override
    protected final int ensureRenderer() {
        super.ensureRenderer();
        if (bitmap != null) {
            textureId = GlUtil.loadTexture(bitmap, -1, false);
            if (width > 0 && height > 0 && !sized) {
                // The orthographic projection maps 0..width and 0..height onto clip space, so the
                // translation below is in pixels and puts the layer's centre in the middle of the
                // view.
                Matrix.orthoM(projectionMatrix, 0, 0 , width, 0 , height, -1, 1);
                layerHandle.setTranslation(width / 2.0f, height / 2.0f);
                int w = bitmapWidth;
                int h = bitmapHeight;
                int vw = width;
                int vh = height;
                float mw = w;
                float mh = h;
                // Shrinks only when the bitmap has more pixels than the view; otherwise it keeps
                // its own size. In a 1080x1920 view (2,073,600 pixels), a 2000x1000 bitmap
                // (2,000,000) stays 2000x1000. A 4000x2000 bitmap is larger and wider than tall,
                // so mw = 1080 and mh = 2000 * 1080 / 4000 = 540.
                if(w * h > vw * vh) {
                    if (w > h) {
                        mw = vw;
                        mh = h * mw / w;
                    } else {
                        mh = vh;
                        mw = w * mh / h;
                    }
                }
                if (layerHandle != null)
                    layerHandle.setScale(mw, mh);
                // Truncated to int; setScale multiplies these values later.
                sourceWidth = (int) mw;sourceHeight = (int) mh;
                applyLayout();
                sized = true;
            }
        }
        // A new batch is made on every call at the full view size, while its view size is set to
        // the fitted bitmap size.
        frameBuffer = new LayerBatch(width, height);
        applyLayout();
        frameBuffer.setViewSize(sourceWidth, sourceHeight);
        synchronized(sizeLock) {
            loaded = true;
            sizeLock.notify();
        }
        return 0;
    }

    @Override
    protected final void clearTasks() {
        // Empty block: the thread only waits here until no other thread holds drawLock, then
        // continues.
        synchronized (drawLock) {
        }
        super.clearTasks();
        processTexture(textureId);
        frameBuffer.setTextureAll(textureId);
    }

    @Override
    protected final void drawContent() {
        LayerTransform b2 = layerHandle;
        b2.renderTextureWithMatrix(renderer, projectionMatrix, getCurrentTexture());
        // The batch is drawn after the layer, using the texture given to it in clearTasks.
        frameBuffer.drawAll();
    }

    @Override
    protected final void release() {
        // Base release runs first, then any queued batch release; the field is cleared so
        // refreshLayer and applyPendingFilters skip the batch afterwards.
        super.release();
        if (frameBuffer != null) {
            frameBuffer.releaseQueued();
            frameBuffer = null;
        }
    }

    @Override
    protected final void refreshLayer() {
        super.refreshLayer();
        if (frameBuffer != null)
            frameBuffer.updateAll();
    }

    @Override
    protected final void applyPendingFilters() {
        super.applyPendingFilters();
        if (frameBuffer != null) {
            frameBuffer.applyPending();
        }
    }
}
