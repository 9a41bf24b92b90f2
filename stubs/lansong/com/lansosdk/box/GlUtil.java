package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: GL clearing; no GL is used. */
public class GlUtil {
    public static void clearColor(float r, float g, float b, float a) {
    }

    public static void clear(int mask) {
    }
}
