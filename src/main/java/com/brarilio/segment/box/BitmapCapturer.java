/*
 * Captures fixed-size 192 by 192 thumbnails: beginCapture makes its framebuffer on first use and
 * binds it, the caller draws, and endCapture reads the RGBA pixels back into a new bitmap and adds
 * it to a locked list. prepare empties the list and clears the finished flag but keeps the
 * framebuffer. getBitmaps hands out a copy, and release frees only the framebuffer, not the
 * bitmaps.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes thumbnails of what is drawn: between beginCapture and endCapture drawing goes into its
 * framebuffer, and endCapture reads it back as a bitmap.
 */
final class BitmapCapturer {
    private static final int WIDTH = 192;
    private static final int HEIGHT = 192;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private FrameBufferObject target;
    private boolean finished;

    void prepare() {
        bitmaps.clear();
        finished = false;
    }

    int getWidth() {
        return WIDTH;
    }

    int getHeight() {
        return HEIGHT;
    }

    void beginCapture() {
        // The framebuffer is made on the first capture, on the thread whose GL context is current.
        if (target == null) {
            target = new FrameBufferObject(WIDTH, HEIGHT);
        }
        target.bind();
    }

    void endCapture() {
        if (target == null) {
            return;
        }
        // Four bytes per RGBA pixel: 192 * 192 * 4 = 147456 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 4).order(ByteOrder.nativeOrder());
        // The read comes before unbind, so it reads the capture framebuffer rather than the one
        // drawn to afterwards.
        GLES20.glReadPixels(0, 0, WIDTH, HEIGHT, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        target.unbind();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // The buffer is rewound so the copy starts at the first pixel.
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
        // Locked because getBitmaps copies the same list.
        synchronized (bitmaps) {
            bitmaps.add(bitmap);
        }
    }

    void finish() {
        finished = true;
    }

    List<Bitmap> getBitmaps() {
        synchronized (bitmaps) {
            return new ArrayList<>(bitmaps);
        }
    }

    boolean isFinished() {
        return finished;
    }

    void release() {
        if (target != null) {
            target.release();
            target = null;
        }
    }
}
