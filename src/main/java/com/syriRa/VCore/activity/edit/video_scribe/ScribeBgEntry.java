package com.syriRa.VCore.activity.edit.video_scribe;

import android.view.Surface;

import com.lansosdk.box.VideoLayer;

/**
 * One video background of a scribble preview: the layer and surface it plays on, its place in the
 * layer stack and the time range (microseconds) in which it shows.
 */
class ScribeBgEntry {
    final int layerIndex;
    final long beginUs;
    final long endUs;
    final String path;
    final VideoLayer layer;
    final Surface surface;

    ScribeBgEntry(int layerIndex, long beginUs, long endUs, String path, VideoLayer layer, Surface surface) {
        this.layerIndex = layerIndex;
        this.beginUs = beginUs;
        this.endUs = endUs;
        this.path = path;
        this.layer = layer;
        this.surface = surface;
    }
}
