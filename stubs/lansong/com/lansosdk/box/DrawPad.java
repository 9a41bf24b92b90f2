package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a drawing pad: its size and its layers, bottom first. Each frame time
 * runs the layers' animations; nothing is drawn.
 */
public class DrawPad {
    private final int width;
    private final int height;
    final List<Layer> layers = new ArrayList<>();

    public DrawPad(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPadWidth() {
        return width;
    }

    public int getPadHeight() {
        return height;
    }

    private <L extends Layer> L add(L layer) {
        layers.add(layer);
        return layer;
    }

    public VideoFrameLayer addVideoFrameLayer(LSOVideoOption option, long startUs, long endUs) {
        return add(new VideoFrameLayer(width, height, option, startUs, endUs));
    }

    public VideoLayer addVideoLayer(int videoWidth, int videoHeight) {
        return add(new VideoLayer(width, height, videoWidth, videoHeight, null));
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return add(new BitmapLayer(width, height, bitmap));
    }

    /** A picture shown from startUs to endUs of the pad's time. */
    public BitmapLayer addBitmapLayer(Bitmap bitmap, long startUs, long endUs) {
        return add(new BitmapLayer(width, height, bitmap, startUs, endUs));
    }

    public CanvasLayer addCanvasLayer() {
        return add(new CanvasLayer(width, height));
    }

    public DataLayer addDataLayer(int dataWidth, int dataHeight) {
        return add(new DataLayer(width, height, dataWidth, dataHeight));
    }

    public GifLayer addGifLayer(String path) {
        return add(new GifLayer(width, height, path));
    }

    public MVLayer addMVLayer(String colorPath, String maskPath) {
        return add(new MVLayer(width, height, colorPath, maskPath));
    }

    public MVCacheLayer addMVCacheLayer(LSOMVAsset asset) {
        return add(new MVCacheLayer(width, height, asset));
    }

    public Layer addLayer(Layer layer) {
        return add(layer);
    }

    public boolean removeLayer(Layer layer) {
        if (layer != null && layers.remove(layer)) {
            layer.release();
            return true;
        }
        return false;
    }

    public void removeAllLayers() {
        for (Layer layer : new ArrayList<>(layers)) {
            removeLayer(layer);
        }
    }

    public int getLayerCount() {
        return layers.size();
    }

    public void swapLayers(Layer a, Layer b) {
        int i = layers.indexOf(a), j = layers.indexOf(b);
        if (i >= 0 && j >= 0) {
            Collections.swap(layers, i, j);
        }
    }

    /** Moves the layer to the index (0: bottom). */
    public void moveLayer(Layer layer, int index) {
        if (layers.remove(layer)) {
            layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        }
    }

    /** Runs every layer's animations for the frame at timeUs. */
    public void runFrame(long timeUs) {
        for (Layer layer : new ArrayList<>(layers)) {
            layer.runFrame(timeUs);
            for (SubLayer sub : layer.subLayers) {
                sub.runFrame(timeUs);
            }
        }
    }
}
