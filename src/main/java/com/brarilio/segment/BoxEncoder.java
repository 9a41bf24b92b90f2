/*
 * Wraps a native encoder reached through a long handle. open creates it for a path with audio-only
 * settings, writeAudioFrame forwards frames while the handle is nonzero, and release frees the
 * encoder and zeroes the handle.
 */
package com.brarilio.segment;

public class BoxEncoder {
    /**
     * Zero means no native encoder exists, so the write and release calls skip the native side.
     */
    private long nativeHandle;

    public BoxEncoder() {
        this.nativeHandle = 0L;
    }

    private native long encoderInit(String path, int deviceId, int width, int height, int videoBitrateMbps, int channelCount, int sampleRate, int audioBitrateKb);

    private native long encoderRelease(long objectPtr);

    private native int encoderWriteAudioFrame(long objectPtr, byte[] data, long timeStamp);

    private native int encoderWriteVideoFrame(long objectPtr, byte[] data, long timeStamp);

    public final void release() {
        long j = this.nativeHandle;
        if (j != 0) {
            encoderRelease(j);
        }
        // Reset after freeing, so a second release call does nothing.
        this.nativeHandle = 0L;
    }

    public final void writeAudioFrame(byte[] data, long timeStamp) {
        long j = this.nativeHandle;
        if (j != 0) {
            encoderWriteAudioFrame(j, data, timeStamp);
        }
    }

    public final boolean open(String path) {
        // Passes zero for device id, width, height and video bitrate, with 2 channels at 44100 Hz
        // and 128000 as the audio bitrate.
        this.nativeHandle = encoderInit(path, 0, 0, 0, 0, 2, 44100, 128000);
        return this.nativeHandle != 0;
    }
}
