package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: how a drawing pad moves on to the next frame. */
public enum DrawPadUpdateMode {
    AUTO_FLUSH
}
