package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: where a layer sits on the pad. */
public enum LSOLayerPosition {
    Center
}
