package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: what an MV layer does at its end. */
public enum MVLayerENDMode {
    LOOP
}
