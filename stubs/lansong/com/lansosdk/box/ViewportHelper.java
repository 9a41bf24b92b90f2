package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the GL viewport size. */
public class ViewportHelper {
    static int width;
    static int height;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
