package com.lansosdk.LanSongAe;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: one layer of an AE (Lottie) composition: its frames and the picture it shows. */
public class LSOAeLayer {
    public String name;
    /** Id of the picture asset it shows ("image_0", ...), or null. */
    public String refId;
    public float inFrame;
    public float outFrame;
}
