package com.lansosdk.box;

import java.nio.ByteBuffer;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: one frame read from a decoder. */
public class FrameData {
    public boolean success;
    public ByteBuffer buffer;
    public int frameIndex;
}
