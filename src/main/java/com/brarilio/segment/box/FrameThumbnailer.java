/*
 * Each addFrame converts one NV12 buffer of the configured size to ARGB, pixel by pixel, and
 * scales it so the upright height is 96. It then rotates it by the orientation and passes it on
 * with a running index. Frames are taken only between start and finish, and only while a listener
 * is set; start resets the index to 0.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns decoded NV12 frames into small upright bitmaps (96 px high) and hands each to the
 * listener, then tells it when the frames are done.
 */
final class FrameThumbnailer {
    private static final int THUMB_HEIGHT = 96;
    private final int width;
    private final int height;
    private final int orientation;
    private FrameListener3 listener;
    /**
     * Counts frames since start; passed as the second onFrame argument, so it is an index, not a
     * time.
     */
    private long frameIndex;
    private boolean started;

    FrameThumbnailer(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    void setFrameListener(FrameListener3 listener) {
        this.listener = listener;
    }

    void start() {
        started = true;
        frameIndex = 0;
    }

    void addFrame(byte[] nv12) {
        // Buffers shorter than the luma plane are skipped; chroma reads past the end fall back to
        // 128, which means no colour.
        if (!started || listener == null || nv12 == null || nv12.length < width * height) {
            return;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv12[y * width + x] & 0xff;
                // NV12 stores interleaved U,V after the luma plane, one pair per 2x2 block, at row
                // y/2 and column x rounded down to even; e.g. width 4, height 2, pixel (3,1) reads
                // U at 8 + 0 + 2 = 10 and V at 11.
                int uv = width * height + (y / 2) * width + (x & ~1);
                int u = (uv < nv12.length ? nv12[uv] & 0xff : 128) - 128;
                int v = (uv + 1 < nv12.length ? nv12[uv + 1] & 0xff : 128) - 128;
                // Full-range BT.601 coefficients, each channel clamped to 0..255.
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // Scale uses the side that becomes the height after rotation, the width at 90 or 270; e.g.
        // 1280x720 at 90 gives 96/1280 = 0.075, a 54x96 thumbnail.
        float scale = (float) THUMB_HEIGHT / (orientation == 90 || orientation == 270 ? width : height);
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(orientation);
        Bitmap thumb = Bitmap.createBitmap(frame, 0, 0, width, height, m, true);
        // createBitmap can return its source, so the source is recycled only if a new bitmap was
        // made.
        if (thumb != frame) {
            frame.recycle();
        }
        listener.onFrame(thumb, frameIndex++);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    void finish() {
        // onFramesComplete is sent only if start was called since the last finish or release.
        if (started && listener != null) {
            listener.onFramesComplete();
        }
        started = false;
    }

    void release() {
        started = false;
        listener = null;
    }
}
