package com.brarilio.segment.box;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the RGBA pixels of the current drawing surface (width x height from the origin). */
public class PictureReader {
    protected final int width;
    protected final int height;
    private final ByteBuffer buffer;

    public PictureReader(int width, int height) {
        this.width = width;
        this.height = height;
        this.buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
    }

    /** The pixels, or null when GL reports an error. */
    public ByteBuffer read() {
        buffer.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            return null;
        }
        buffer.position(0);
        return buffer;
    }

    public ByteBuffer readPixels() {
        return read();
    }
}
