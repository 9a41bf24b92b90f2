/*
 * Keeps the list of camera layers drawn each frame and defers changes to it. addPendingLayer,
 * removeLayer and requestClear only record requests, and applyChanges carries them out in a fixed
 * order. The per-frame methods walk the live list. Every method except getLayers holds this
 * object's monitor, so a request waits for any walk in progress and takes effect at the next
 * applyChanges.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CamLayerManager {
    private ArrayList<TLAPICamLayer> layers = new ArrayList<>();
    private ArrayList<TLAPICamLayer> pendingAdd = new ArrayList<>();
    private ArrayList<TLAPICamLayer> pendingRemove = new ArrayList<>();
    private AtomicBoolean clearRequested = new AtomicBoolean(false);

    public final void initLayers() {
        synchronized (this) {
            Iterator<TLAPICamLayer> it = this.layers.iterator();
            while (it.hasNext()) {
                TLAPICamLayer next = it.next();
                // Only layers whose checkDisplayTime is true are touched; refreshAll and finishAll
                // use the same filter, while drawAll and updateTimeAll reach every layer.
                if (next.checkDisplayTime()) {
                    next.updateRender();
                }
            }
        }
    }

    public final void drawAll(long currentTime) {
        synchronized (this) {
            Iterator<TLAPICamLayer> it = this.layers.iterator();
            while (it.hasNext()) {
                it.next().setCurrentTimeUs(currentTime);
            }
        }
    }

    protected final void addLayer(TLAPICamLayer camLayer) {
        synchronized (this) {
            // Duplicates are ignored, so a layer is listed at most once.
            if (!this.layers.contains(camLayer)) {
                this.layers.add(camLayer);
            }
        }
    }

    public final void setPausedAll(boolean pause) {
        synchronized (this) {
            Iterator<TLAPICamLayer> it = this.layers.iterator();
            while (it.hasNext()) {
                TLAPICamLayer next = it.next();
                // true calls onCreate on each layer and false calls onDestroy.
                if (pause) {
                    next.onCreate();
                } else {
                    next.onDestroy();
                }
            }
        }
    }

    public final List<TLAPICamLayer> getLayers() {
        // Returns the live list itself without taking the monitor, so changes made by applyChanges
        // show up in it.
        return this.layers;
    }

    public final void updateTimeAll(long duration) {
        synchronized (this) {
            Iterator<TLAPICamLayer> it = this.layers.iterator();
            while (it.hasNext()) {
                it.next().setEndTimeUs(duration);
            }
        }
    }

    public final void addPendingLayer(TLAPICamLayer camLayer) {
        synchronized (this) {
            this.pendingAdd.add(camLayer);
        }
    }

    public final void refreshAll() {
        synchronized (this) {
            Iterator<TLAPICamLayer> it = this.layers.iterator();
            while (it.hasNext()) {
                TLAPICamLayer next = it.next();
                if (next.checkDisplayTime()) {
                    next.updateFrameBuffer();
                }
            }
        }
    }

    public final void removeLayer(TLAPICamLayer camLayer) {
        if (camLayer != null) {
            synchronized (this) {
                // Only layers already listed are queued; one still waiting in pendingAdd is not
                // affected.
                if (this.layers.contains(camLayer)) {
                    this.pendingRemove.add(camLayer);
                }
            }
        }
    }

    public final void finishAll() {
        synchronized (this) {
            Iterator<TLAPICamLayer> it = this.layers.iterator();
            while (it.hasNext()) {
                TLAPICamLayer next = it.next();
                if (next.checkDisplayTime()) {
                    next.bindFrameBuffer();
                    next.updateFrameBuffer();
                    next.unbindFrameBuffer();
                }
            }
        }
    }

    protected final void clearLayers() {
        synchronized (this) {
            // Walks from the end so removing by index never shifts an entry not yet visited.
            for (int size = this.layers.size() - 1; size >= 0; size--) {
                TLAPICamLayer camLayer = this.layers.get(size);
                camLayer.release();
                this.layers.remove(size);
            }
            this.layers.clear();
        }
    }

    public final boolean applyChanges() {
        synchronized (this) {
            boolean modified = false;
            for (int size = this.layers.size() - 1; size >= 0; size--) {
                TLAPICamLayer camLayer = this.layers.get(size);
                // Step one drops layers that flagged themselves as removed.
                if (camLayer.isMarkedRemoved()) {
                    camLayer.release();
                    this.layers.remove(camLayer);
                    modified = true;
                }
            }
            // Step two: a requested clear releases every listed layer and discards pending
            // removals, but pending additions survive and are added below.
            if (this.clearRequested.get()) {
                clearLayers();
                this.pendingRemove.clear();
                this.clearRequested.set(false);
                modified = true;
            }
            if (this.pendingRemove.size() > 0) {
                for (int size2 = this.pendingRemove.size() - 1; size2 >= 0; size2--) {
                    TLAPICamLayer camLayer2 = this.pendingRemove.get(size2);
                    if (this.layers.contains(camLayer2)) {
                        this.layers.remove(camLayer2);
                    }
                    // Each queued layer is released whether or not it is still listed.
                    camLayer2.release();
                    this.pendingRemove.remove(size2);
                    modified = true;
                }
                this.pendingRemove.clear();
            }
            if (this.pendingAdd.size() > 0) {
                // Each addition gets initLayer before joining the list; a layer queued twice is
                // initialised twice but listed once.
                for (int i = 0; i < this.pendingAdd.size(); i++) {
                    TLAPICamLayer camLayer3 = this.pendingAdd.get(i);
                    camLayer3.initLayer();
                    addLayer(camLayer3);
                    modified = true;
                }
                this.pendingAdd.clear();
            }
            // true when any step changed something, so callers can tell whether the list differs.
            return modified;
        }
    }

    protected final boolean clearPending() {
        synchronized (this) {
            // Computed before releasing, so it reports whether there was anything to release;
            // pending removals and a pending clear request are left untouched.
            boolean pending = this.pendingAdd.size() > 0 || this.layers.size() > 0;
            if (this.pendingAdd.size() > 0) {
                for (int size = this.pendingAdd.size() - 1; size >= 0; size--) {
                    TLAPICamLayer remove = this.pendingAdd.get(size);
                    remove.release();
                    this.pendingAdd.remove(size);
                }
                this.pendingAdd.clear();
            }
            if (this.layers.size() > 0) {
                for (int size2 = this.layers.size() - 1; size2 >= 0; size2--) {
                    TLAPICamLayer remove2 = this.layers.get(size2);
                    remove2.release();
                    this.layers.remove(size2);
                }
                this.layers.clear();
            }
            return pending;
        }
    }

    /**
     * Only sets the flag; the layers are released at the next applyChanges.
     */
    public final void requestClear() {
        synchronized (this) {
            this.clearRequested.set(true);
        }
    }
}
