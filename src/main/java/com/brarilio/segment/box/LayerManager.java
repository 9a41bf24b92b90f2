/*
 * Holds the ordered TLAPILayers of a composition and fans each call out to all of them while
 * holding the manager's monitor. Additions, removals and clears from callers are only queued;
 * syncLayers applies them, passing the EGL context on to every layer. With keepOneLayer set,
 * removing the last remaining layer is refused and requestClear is ignored, while
 * requestClearForced still clears. Other methods pass playback state, time, size and audio
 * settings to the layers or collect them from the layers.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LayerManager {
    private boolean keepOneLayer;
    private ArrayList<TLAPILayer> layers = new ArrayList<>();
    private ArrayList<TLAPILayer> pendingAdd = new ArrayList<>();
    private ArrayList<TLAPILayer> pendingRemove = new ArrayList<>();
    private AtomicBoolean clearRequested = new AtomicBoolean(false);

    public LayerManager(boolean mode) {
        this.keepOneLayer = mode;
    }

    // Returns the last touchable, visible layer whose rect in view contains the point
    public final TLAPILayer findLayerAt(float x, float y) {
        synchronized (this) {
            TLAPILayer hitLayer = null;
            for (TLAPILayer layer : this.layers) {
                boolean inside = false;
                TLAPIRect rect = layer.getCurrentRectInView();
                // Edges count as inside: a rect with x 10 and width 100 accepts x from 10 to 110.
                // The layer must also be within its display range and accept touch.
                if (x >= rect.x && x <= rect.x + rect.width && y >= rect.y && y <= rect.y + rect.height && layer.checkDisplayRange() && layer.getTouchEnable()) {
                    inside = true;
                }

                if (inside) {
                    hitLayer = layer;
                }
            }

            return hitLayer;
        }
    }

    public final void deselectAll() {
        synchronized (this) {
            for (TLAPILayer layer : this.layers) {
                layer.setSelected(false);
            }
        }
    }

    public final void updateTime(long currentTimeUs) {
        synchronized (this) {
            for (TLAPILayer layer : this.layers) {
                layer.updateTimeUs(currentTimeUs);
            }
        }
    }

    protected final void addLayerInternal(TLAPILayer layer) {
        synchronized (this) {
            if (!layers.contains(layer)) {
                this.layers.add(layer);
            }
        }
    }

    public final void attachAudioTracks(PcmToWavWriter pcmWriter) {
        synchronized (this) {
            for (TLAPILayer layer : this.layers) {
                // Each layer's audio path is placed at its composition start. A null result, for
                // example for a path the writer cannot use, means that layer gets no range, volume
                // or loop setting.
                PcmAudioSource source = pcmWriter.addSegment(layer.getTransitionPath(), layer.getOriginalDurationUs(), layer.getStartTimeOfComp());
                if (source != null) {
                    source.setRange(layer.getCutStartTimeUs(), layer.getCutEndTimeUs());
                    source.setVolume(layer.getAudioVolume());
                    source.setLooping(layer.needsUpdate());
                }
            }
        }
    }

    /**
     * true calls onFrame and false calls onRelease, which for FrameSourceLayer set and clear its
     * suspended flag.
     */
    public final void setPlaying(boolean playing) {
        synchronized (this) {
            for (TLAPILayer layer : layers) {
                if (playing) {
                    layer.onFrame();
                } else {
                    layer.onRelease();
                }
            }
        }
    }

    protected final void resizeLayers(boolean resetTransform, int width, int height) {
        synchronized (this) {
            for (TLAPILayer layer : this.layers) {
                // The flag reaches each layer's setRenderEnabled; FrameSourceLayer stores it as
                // its frozen flag.
                layer.setRenderEnabled(resetTransform);
                layer.setRenderSize(width, height);
            }
        }
    }

    // Applies queued clears, removals and additions, then hands the EGL context to every layer
    public final boolean syncLayers(EglCore eglCore) {
        boolean layerChanged = false;
        // This takes the manager lock, as the queue methods do; releaseAll and
        // addLayerInternal, called below, take the same lock again.
        synchronized (this) {
            // A clear releases every current layer and discards pending removals before they run.
            // Pending additions survive and are added below.
            if (clearRequested.get()) {
                releaseAll();
                pendingRemove.clear();
                clearRequested.set(false);
                layerChanged = true;
            }

            if (pendingRemove.size() > 0) {
                // Backwards, so remove(i) does not shift unvisited entries; the layer is released
                // even if it was no longer in the list.
                for (int i = pendingRemove.size() - 1; i >= 0; --i) {
                    TLAPILayer layer = pendingRemove.get(i);
                    if (layers.contains(layer)) {
                        layers.remove(layer);
                    }

                    layer.releaseResources();
                    pendingRemove.remove(i);
                    layerChanged = true;
                }

                pendingRemove.clear();
            }

            if (pendingAdd.size() > 0) {
                for (int i = 0; i < pendingAdd.size(); ++i) {
                    TLAPILayer layer = pendingAdd.get(i);
                    // drawLayer runs before the layer joins the list. For FrameSourceLayer it
                    // blocks until the source is ready, and for GifLayer2 it wakes a thread
                    // waiting in isOverlay.
                    layer.drawLayer();
                    addLayerInternal(layer);
                    layerChanged = true;
                }

                pendingAdd.clear();
            }

            for (TLAPILayer layer : layers) {
                // Every layer receives the context on every call, whether or not anything changed.
                layer.onLayerChanged(eglCore);
            }

            return layerChanged;
        }
    }

    public final void refreshLayers() {
        synchronized (this) {
            for (TLAPILayer layer : layers) {
                layer.onAttach();
            }
        }
    }

    public final void queueAdd(TLAPILayer layer) {
        synchronized (this) {
            pendingAdd.add(layer);
        }
    }

    public final void drawLayers() {
        synchronized (this) {
            for (TLAPILayer layer : layers) {
                if (layer.checkDisplayRange()) {
                    layer.updateTransform();
                }
            }
        }
    }

    public final void queueRemove(TLAPILayer layer) {
        if (layer != null) {
            synchronized (this) {
                if (layers.contains(layer)) {
                    // With keepOneLayer, removing the last layer not already queued for removal is
                    // refused and logged. A layer still waiting in pendingAdd is not in the list,
                    // so it is ignored.
                    if (keepOneLayer && layers.size() - pendingRemove.size() <= 1) {
                        TLAPILog.e("删除图层失败, 拼接图层至少有一个图层");
                    } else {
                        pendingRemove.add(layer);
                    }
                }
            }
        }
    }

    /**
     * This is the live list, read without the lock; copyLayers returns a snapshot taken under the
     * lock.
     */
    public final List<TLAPILayer> getLayers() {
        return layers;
    }

    public final void applyEffects() {
        synchronized (this) {
            if (keepOneLayer) {
                // With keepOneLayer, renderers are rebuilt from the last layer to the first;
                // otherwise from first to last. Layers outside their display range are skipped.
                for (int i = layers.size() - 1; i >= 0; --i) {
                    TLAPILayer layer = layers.get(i);
                    if (layer.checkDisplayRange()) {
                        layer.rebuildRenderer();
                    }
                }
            } else {
                for (TLAPILayer layer : layers) {
                    if (layer.checkDisplayRange()) {
                        layer.rebuildRenderer();
                    }
                }
            }
        }
    }

    protected final List<TLAPILayer> copyLayers() {
        synchronized (this) {
            ArrayList<TLAPILayer> copy = new ArrayList<>();
            copy.addAll(this.layers);
            return copy;
        }
    }

    /**
     * Layers are released from last to first; queued additions are not touched.
     */
    protected final void releaseAll() {
        synchronized (this) {
            for (int i = this.layers.size() - 1; i >= 0; --i) {
                this.layers.get(i).releaseResources();
                this.layers.remove(i);
            }

            this.layers.clear();
        }
    }

    protected final boolean clearAll() {
        synchronized (this) {
            // The result tells the caller whether anything was there to clear: true if a pending
            // addition or a current layer existed.
            boolean layerChanged = pendingAdd.size() > 0 || layers.size() > 0;
            if (pendingAdd.size() > 0) {
                for (int i = pendingAdd.size() - 1; i >= 0; --i) {
                    pendingAdd.get(i).releaseResources();
                    pendingAdd.remove(i);
                }

                pendingAdd.clear();
            }

            if (layers.size() > 0) {
                for (int i = layers.size() - 1; i >= 0; --i) {
                    layers.get(i).releaseResources();
                    layers.remove(i);
                }

                layers.clear();
            }

            return layerChanged;
        }
    }

    public final void requestClear() {
        synchronized (this) {
            // In keepOneLayer mode this request is dropped, which keeps the list from being
            // emptied.
            if (!this.keepOneLayer) {
                this.clearRequested.set(true);
            }
        }
    }

    public final void requestClearForced() {
        synchronized (this) {
            this.clearRequested.set(true);
        }
    }
}
