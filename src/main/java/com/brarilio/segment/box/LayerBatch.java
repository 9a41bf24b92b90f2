package com.brarilio.segment.box;

import java.util.ArrayList;

/**
 * Owns the SurfaceLayers of one render target. Other threads fill addQueue and removeQueue under
 * each queue's own lock, and applyPending moves them into activeLayers. activeLayers has no lock
 * of its own and is walked by every draw, update and release method. Added layers are set up with
 * a quad and the view size, so setViewSize must run before applyPending for them to get a real
 * size.
 */
public final class LayerBatch {
    private int canvasWidth;
    private int canvasHeight;
    private int viewWidth;
    private int viewHeight;
    private ArrayList<SurfaceLayer> removeQueue;
    private ArrayList<SurfaceLayer> addQueue;
    private ArrayList<SurfaceLayer> activeLayers;
    private boolean dirty = false;
    private int renderMode = 1;

    public LayerBatch(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.removeQueue = new ArrayList<>();
        this.addQueue = new ArrayList<>();
        this.activeLayers = new ArrayList<>();
        // This replaces the field's initial 1. No other shown code changes renderMode, so
        // applyPending picks the DEFAULT flip.
        this.renderMode = 3;
    }

    public final void releaseAll() {
        for (SurfaceLayer layer : this.activeLayers) {
            // Only each layer's transform frame is destroyed; the layers stay in the list.
            layer.getLayerWidth().destroyFrame();
        }
    }

    protected final void applyPending() {
        synchronized (this.removeQueue) {
            if (this.removeQueue.size() > 0) {
                // Walking backwards keeps remove(i) from shifting entries that have not been
                // visited yet. A queued layer is released even if it was never active.
                for (int i = this.removeQueue.size() - 1; i >= 0; --i) {
                    SurfaceLayer layer = this.removeQueue.get(i);
                    if (this.activeLayers.contains(layer)) {
                        this.activeLayers.remove(layer);
                    }

                    layer.release();
                    this.removeQueue.remove(i);
                }

                this.removeQueue.clear();
            }
        }

        synchronized (this.addQueue) {
            if (this.addQueue.size() > 0) {
                for (int i = 0; i < this.addQueue.size(); ++i) {
                    SurfaceLayer layer = this.addQueue.get(i);
                    int mode = this.renderMode;
                    QuadBuffers quad;
                    // ALTERNATE is chosen only for modes outside 1, 3, 6, 7, 8 and 9.
                    if (mode != 3 && mode != 8 && mode != 7 && mode != 6 && mode != 9 && mode != 1) {
                        quad = new QuadBuffers(FlipMode.ALTERNATE);
                    } else {
                        quad = new QuadBuffers(FlipMode.DEFAULT);
                    }

                    // init must precede setSize, since setSize uses the transform that init
                    // builds.
                    layer.init(quad);
                    layer.setSize(this.viewWidth, this.viewHeight);
                    // A layer queued twice is set up twice but listed once.
                    if (!this.activeLayers.contains(layer)) {
                        this.activeLayers.add(layer);
                    }
                }

                this.addQueue.clear();
            }
        }

        // Runs for every active layer on each call, whether or not anything was queued.
        for (SurfaceLayer layer : this.activeLayers) {
            layer.applyPendingFilters();
        }
    }

    protected final void setTextureAll(int tex) {
        for (SurfaceLayer layer : this.activeLayers) {
            layer.setOutputId(tex);
            // Every active layer gets the same texture id.
            layer.clearTasks();
        }
    }

    protected final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public final void drawAll() {
        for (SurfaceLayer layer : this.activeLayers) {
            layer.drawContent();
        }
    }

    public final void updateAll() {
        for (SurfaceLayer layer : this.activeLayers) {
            layer.getLayerWidth().resetFrame();
        }
    }

    protected final void releaseQueued() {
        synchronized (this.addQueue) {
            if (this.addQueue.size() > 0) {
                for (int i = 0; i < this.addQueue.size(); ++i) {
                    SurfaceLayer layer = this.addQueue.get(i);
                    layer.release();
                }

                this.addQueue.clear();
            }
        }

        // Active layers are released but kept in the list, and removeQueue is left untouched.
        for (int i = 0; i < this.activeLayers.size(); ++i) {
            SurfaceLayer layer = this.activeLayers.get(i);
            layer.release();
        }
    }
}
