/*
 * LayerBase subclass driven by LayerBatch. init builds its LayerTransform on a given quad. setSize
 * stores the source size, applies the stored scale factors, builds the projection, lays out and
 * signals ready under the lock. It draws nothing itself; getLayerWidth exposes the transform so
 * the batch can reset or destroy its frame.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class SurfaceLayer extends LayerBase {
    private int outputId;
    private final Object lock = new Object();
    private final float[] projection = new float[16];
    private volatile boolean ready;
    private float scaleX2;
    private float scaleY2;

    protected final int init(QuadBuffers quadRef) {
        int ok = super.ensureRenderer();
        this.layerHandle = new LayerTransform(quadRef);
        // Centring uses the layer's width and height fields, not the source size set later.
        this.layerHandle.setTranslation(this.width / 2.0F, this.height / 2.0F);
        return ok;
    }

    protected final LayerTransform getLayerWidth() {
        return this.layerHandle;
    }

    @Override
    public final void setOffset(float scaleX, float scaleY) {
        // The factors are kept so setSize can reapply them. Before init only the factors are
        // stored. Until this is called they are 0, so the transform scales to 0×0; with 0.5 a
        // 640×360 source scales to 320×180.
        this.scaleX2 = scaleX;
        this.scaleY2 = scaleY;
        if (this.layerHandle != null) {
            this.layerHandle.setScale(this.sourceWidth * scaleX, this.sourceHeight * scaleY);
        }
    }

    protected final void setOutputId(int outputId) {
        this.outputId = outputId;
    }

    protected final void setSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
        // This has no null check, so init must have run; LayerBatch.applyPending calls init first.
        this.layerHandle.setScale(this.sourceWidth * this.scaleX2, this.sourceHeight * this.scaleY2);
        Matrix.orthoM(this.projection, 0, 0.0F, this.width, 0.0F, this.height, -1.0F, 1.0F);
        super.applyLayout();
        synchronized (this.lock) {
            this.ready = true;
            this.lock.notify();
        }
    }

    @Override
    protected final void clearTasks() {
    }

    @Override
    protected final void drawContent() {
    }

    @Override
    protected final void release() {
        super.release();
    }

    @Override
    protected final void refreshLayer() {
        if (this.layerHandle != null) {
            // The null check lets this run before init without failing.
            this.layerHandle.resetFrame();
        }
    }

    @Override
    protected final void applyPendingFilters() {
        super.applyPendingFilters();
    }
}
