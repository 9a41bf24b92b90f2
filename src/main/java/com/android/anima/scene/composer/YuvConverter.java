package com.android.anima.scene.composer;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * ARGB pixels to the YUV 4:2:0 the video encoder takes (BT.601, studio range).
 */
class YuvConverter {

    private static int y(int c) {
        return ((66 * (c >> 16 & 0xff) + 129 * (c >> 8 & 0xff) + 25 * (c & 0xff) + 128) >> 8) + 16;
    }

    private static int u(int c) {
        return ((-38 * (c >> 16 & 0xff) - 74 * (c >> 8 & 0xff) + 112 * (c & 0xff) + 128) >> 8) + 128;
    }

    private static int v(int c) {
        return ((112 * (c >> 16 & 0xff) - 94 * (c >> 8 & 0xff) - 18 * (c & 0xff) + 128) >> 8) + 128;
    }

    /**
     * Writes the pixels into the encoder's YUV input image, whatever its plane layout.
     */
    static void argbToYuv(int[] argb, int width, int height, Image yuv) {
        Image.Plane[] planes = yuv.getPlanes();
        int w = Math.min(width, yuv.getWidth());
        int h = Math.min(height, yuv.getHeight());
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = argb[row * width + col];
                put(planes[0], col, row, y(c));
                if ((row & 1) == 0 && (col & 1) == 0) {
                    put(planes[1], col / 2, row / 2, u(c));
                    put(planes[2], col / 2, row / 2, v(c));
                }
            }
        }
    }

    private static void put(Image.Plane plane, int x, int y, int value) {
        plane.getBuffer().put(y * plane.getRowStride() + x * plane.getPixelStride(), (byte) value);
    }

    /**
     * Writes the pixels into a buffer as planar I420 (all Y, then U, then V) and returns the byte
     * count, or 0 when the buffer is too small for the frame.
     */
    static int argbToI420(int[] argb, int width, int height, ByteBuffer out) {
        int w = width & ~1;
        int h = height & ~1;
        int lumaSize = w * h;
        int chromaSize = lumaSize / 4;
        int size = lumaSize + 2 * chromaSize;
        if (out.capacity() < size) {
            return 0;
        }
        out.clear();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int c = argb[row * width + col];
                out.put(row * w + col, (byte) y(c));
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int i = (row / 2) * (w / 2) + col / 2;
                    out.put(lumaSize + i, (byte) u(c));
                    out.put(lumaSize + chromaSize + i, (byte) v(c));
                }
            }
        }
        return size;
    }
}
