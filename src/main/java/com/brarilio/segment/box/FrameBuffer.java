/*
 * Holds one frame's bytes with its timestamp, key-frame flag and tag; inUse is an atomic flag set
 * through setInUse, and index starts at 0.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameBuffer {

    public byte[] data;
    public int index = 0;
    public AtomicBoolean inUse = new AtomicBoolean(false);
    public String tag;
    public boolean keyFrame;
    public long ptsUs;
    private int size;
    private boolean valid;

    public FrameBuffer(int len, byte[] writeData) {
        data = writeData;
        size = len;
        valid = true;
    }

    public final void setInUse(boolean inUse) {
        this.inUse.set(inUse);
    }

}
