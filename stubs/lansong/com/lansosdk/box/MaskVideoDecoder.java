package com.lansosdk.box;

import java.nio.ByteBuffer;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the decoder of an MV's colour and mask videos; it decodes no frame. */
public class MaskVideoDecoder {
    public MaskVideoDecoder(String colorPath, String maskPath, int width, int height, long durationUs) {
    }

    public void start() {
    }

    public boolean isReady() {
        return true;
    }

    public boolean hasFrame(int frameIndex) {
        return false;
    }

    public boolean readFrame(int frameIndex, byte[] buffer) {
        return false;
    }

    public boolean readFrameAtUs(long timeUs, byte[] buffer) {
        return false;
    }

    public ByteBuffer getFrameData() {
        return null;
    }

    public void release() {
    }
}
