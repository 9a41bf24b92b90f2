package com.brarilio.segment.box;

import java.nio.ByteBuffer;

/** Reads the current drawing surface into byte arrays, one RGBA row of width x 4 bytes each. */
final class FrameReader extends PictureReader {
    FrameReader(int width, int height) {
        super(width, height);
    }

    int getRowStride() {
        return width * 4;
    }

    int getStride() {
        return getRowStride();
    }

    int getFrameSize() {
        return getRowStride();
    }

    /** Fills data (at least height rows); false when the pixels cannot be read. */
    boolean read(byte[] data) {
        ByteBuffer pixels = read();
        if (pixels == null || data == null || data.length < width * height * 4) {
            return false;
        }
        pixels.get(data, 0, width * height * 4);
        return true;
    }

    boolean readFrame(byte[] data) {
        return read(data);
    }

    boolean readInto(byte[] data) {
        return read(data);
    }
}
