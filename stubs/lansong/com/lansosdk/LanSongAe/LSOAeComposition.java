package com.lansosdk.LanSongAe;

import f.d.b.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an AE (Lottie) composition as read from its json: size, frames, layers and picture assets. */
public class LSOAeComposition {
    public int width;
    public int height;
    public float frameRate;
    public float inFrame;
    public float outFrame;
    public final ArrayList<d_2> layers = new ArrayList<>();
    /** Picture asset size by id, as {width, height}. */
    public final Map<String, int[]> imageSizes = new HashMap<>();
}
