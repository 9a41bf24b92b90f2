package com.lansosdk.box;

import android.graphics.BitmapFactory;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the GL state of a drawing pad's frames. No GL is used: a frame always
 * begins, and ends with nothing drawn. Picture sizes are read from the file's header.
 */
public class LayerShader {
    public static void init() {
    }

    public static void release() {
    }

    public static boolean beginFrame(float r, float g, float b, float a, int flags) {
        return true;
    }

    public static void endFrame() {
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    public static int getImageWidth(String path) {
        return Math.max(0, bounds(path).outWidth);
    }

    public static int getImageHeight(String path) {
        return Math.max(0, bounds(path).outHeight);
    }
}
