package com.lansosdk.LanSongFilter;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the picture shown only where the second picture (a mask) is opaque. */
public class r1 extends m2 {
}
