/*
 * Holds a parsed animation's frame range, rate, layers and assets once init supplies them, and
 * answers time conversions and layer lookups from that data. Frame counts become microseconds or
 * milliseconds through frameRate, and the interval tree finds the layer covering a given time.
 * Width and height come separately through setSize, not from init. The lock protects only the
 * lazily built interpolator cache; all other fields are read without it.
 */
package com.brarilio.segment.composition;

import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.brarilio.segment.collection.IntSparseArray;
import com.brarilio.segment.collection.IntervalTree;
import com.brarilio.segment.composition.asset.FontAsset;
import com.brarilio.segment.composition.asset.ImageAsset;
import com.brarilio.segment.composition.model.layer.LayerNode;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public final class Composition {
    /**
     * Guards creation of and access to interpolatorCache in getInterpolator and putInterpolator;
     * no other field is touched under it.
     */
    private Object lock = new Object();
    private Rect bounds;
    private float startFrame;
    private float endFrame;
    private float frameRate;
    private int width;
    private int height;
    private List<LayerNode> layers;
    private IntervalTree<LayerNode> layerTree;
    private Map<String, List<LayerNode>> layersByName;
    private Map<String, FontCharacter> precomps;
    private IntSparseArray<FontAsset> fonts;
    private Map<String, ImageAsset> images;
    private IntSparseArray<WeakReference<Interpolator>> interpolatorCache;

    /**
     * Builds the cache on first use; both callers hold lock, so two threads cannot each create
     * their own cache.
     */
    private IntSparseArray<WeakReference<Interpolator>> getInterpolatorCache() {
        if (this.interpolatorCache == null) {
            this.interpolatorCache = new IntSparseArray<>();
        }
        return this.interpolatorCache;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Computed in float and truncated toward zero: frame 45 at 30 fps gives 45 * 1,000,000 / 30 =
     * 1,500,000 µs.
     */
    public final long frameToMicros(float frame) {
        return (long) (frame * 1000.0F * 1000.0F / this.frameRate);
    }

    /**
     * Uses the tree given to init; before init it is null and this throws NullPointerException.
     */
    public final LayerNode getLayerAtTime(long timeUs) {
        return this.layerTree.find(timeUs);
    }

    public final WeakReference<Interpolator> getInterpolator(int hash) {
        synchronized (this.lock) {
            return this.getInterpolatorCache().get(hash);
        }
    }

    /**
     * Returns null both before init and when no layer list is stored under that name.
     */
    public final List<LayerNode> getLayersByName(String name) {
        if (this.layersByName != null) {
            return this.layersByName.get(name);
        }
        return null;
    }

    public final void setSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    public final void putInterpolator(int hash, WeakReference<Interpolator> interpolator) {
        synchronized (this.lock) {
            this.getInterpolatorCache().put(hash, interpolator);
        }
    }

    /**
     * Stores every argument reference as given, with no copying or checks; width and height are
     * left unchanged.
     */
    public final void init(Rect bounds, float startFrame, float endFrame, float frameRate, List<LayerNode> layers, IntervalTree<LayerNode> layerTree, Map<String, List<LayerNode>> layersByName, Map<String, FontCharacter> precomps, IntSparseArray<FontAsset> fonts, Map<String, ImageAsset> images) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerTree = layerTree;
        this.layersByName = layersByName;
        this.precomps = precomps;
        this.fonts = fonts;
        this.images = images;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    /**
     * Frames divided by rate give seconds, scaled to milliseconds, then cut to a whole number:
     * start 0, end 75 at 30 fps gives 2.5 s, so 2500.0.
     */
    public final float getDurationMs() {
        return (float) ((long) (this.getDurationFrames() / this.frameRate * 1000.0F));
    }

    public final float getStartFrame() {
        return this.startFrame;
    }

    public final float getEndFrame() {
        return this.endFrame;
    }

    public final float getFrameRate() {
        return this.frameRate;
    }

    public final List<LayerNode> getLayers() {
        return this.layers;
    }

    public final IntSparseArray<FontAsset> getFonts() {
        return this.fonts;
    }

    public final Map<String, ImageAsset> getImages() {
        return this.images;
    }

    public final Map<String, FontCharacter> getPrecomps() {
        return this.precomps;
    }

    /**
     * Measured as a span, so a range of 10 to 40 gives 30 frames.
     */
    public final float getDurationFrames() {
        return this.endFrame - this.startFrame;
    }

    @Override
    public final String toString() {
        // Each layer appends its own description with one tab of indent.
        StringBuilder compStr = new StringBuilder("LSOXAeComposition:\n");

        for (LayerNode layer : this.layers) {
            compStr.append(layer.describe("\t"));
        }

        return compStr.toString();
    }
}
