/*
 * Holds one frame, either as a bitmap whose width and height are read from it, or as a path with a
 * size given by the caller; the other field stays null.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

final class FrameData {
    public Bitmap bitmap = null;
    public String path = null;
    public long timestamp;
    public int width;
    public int height;

    public FrameData(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
        // A null bitmap fails here, because its size is read directly.
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public FrameData(String path, long timestamp, int width, int height) {
        this.timestamp = timestamp;
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
