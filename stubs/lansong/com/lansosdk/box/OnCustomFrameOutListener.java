package com.lansosdk.box;

import java.nio.ByteBuffer;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: each decoded frame (RGBA) to be processed into the output buffer; returns a code of what was done. */
public interface OnCustomFrameOutListener {
    int onCustomFrameOut(ByteBuffer in, ByteBuffer out, int width, int height);
}
