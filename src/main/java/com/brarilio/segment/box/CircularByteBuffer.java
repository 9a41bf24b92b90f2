/*
 * Fixed 5 MiB (5 × 1024 × 1024 bytes) ring buffer. write copies bytes in at writeIndex and read
 * copies them out at readIndex, each wrapping to index 0 at the end of the array. usedBytes counts
 * the stored bytes. A write fails when there is too little free room, and a read fails when fewer
 * bytes are stored than asked for. Neither moves part of the data. Reads and writes synchronize on
 * both the instance and the lock object.
 */
package com.brarilio.segment.box;

/**
 * 环形字节数组缓存
 */
public final class CircularByteBuffer {

    static final int bufferSize = 5242880;
    private byte buffer[];
    private int readIndex;
    private int writeIndex;
    private int usedBytes;
    private Object lock;

    public CircularByteBuffer() {
        lock = new Object();
        readIndex = 0;
        writeIndex = 0;
        buffer = new byte[bufferSize];
        usedBytes = 0;
    }

    private boolean lacksFreeSpace(int num) {
        synchronized (lock) {
            return bufferSize - usedBytes < num;
        }
    }

    private boolean lacksData(int num) {
        synchronized (lock) {
            return usedBytes < num;
        }
    }

    public final synchronized void clear() {
        synchronized (lock) {
            writeIndex = 0;
            readIndex = 0;
            usedBytes = 0;
        }
    }

    /**
     * Fills the whole of data or nothing. On a false return the indices and usedBytes are left
     * unchanged.
     */
    public final synchronized boolean read(byte[] data) {
        if (lacksData(data.length)) {
            return false;
        }
        synchronized (lock) {
            // Example: with readIndex 5242870 and a 20-byte array, 10 bytes come from the end of
            // the buffer and 10 from its start, leaving readIndex at 10.
            if (readIndex + data.length > bufferSize) {
                if (readIndex != bufferSize) {
                    System.arraycopy(buffer, readIndex, data, 0, bufferSize - readIndex);
                }
                System.arraycopy(buffer, 0, data, bufferSize - readIndex, data.length - (bufferSize - readIndex));
                readIndex = data.length - (bufferSize - readIndex);
            } else {
                System.arraycopy(buffer, readIndex, data, 0, data.length);
                readIndex += data.length;
            }
            usedBytes -= data.length;
            return true;
        }
    }

    /**
     * offset is used as the number of bytes to copy from data[0], not as a position in data.
     */
    public final synchronized boolean write(byte[] data, int offset) {
        if (lacksFreeSpace(offset)) {
            return false;
        }
        synchronized (lock) {
            // Example: with writeIndex 5242870 and offset 20, 10 bytes go to the end of the array
            // and 10 to its start, leaving writeIndex at 10.
            if (bufferSize - writeIndex < offset) {
                System.arraycopy(data, 0, buffer, writeIndex, bufferSize - writeIndex);
                System.arraycopy(data, bufferSize - writeIndex, buffer, 0, offset - (bufferSize - writeIndex));
                writeIndex = offset - (bufferSize - writeIndex);
            } else {
                System.arraycopy(data, 0, buffer, writeIndex, offset);
                writeIndex += offset;
            }
            usedBytes += offset;
            return true;
        }
    }
}
