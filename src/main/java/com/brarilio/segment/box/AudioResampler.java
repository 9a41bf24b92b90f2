package com.brarilio.segment.box;

/**
 * Changes the speed of 44100 Hz stereo 16-bit PCM in place by picking samples at the speed's
 * step (2 plays twice as fast, half as long).
 */
final class AudioResampler {
    /** Resamples the first length bytes of buffer at the speed; returns the new length in bytes. */
    int resample(byte[] buffer, int length, float speed) {
        if (speed <= 0f || speed == 1f) {
            return length;
        }
        int frames = length / 4;
        int outFrames = (int) (frames / speed);
        if (outFrames * 4 > buffer.length) {
            outFrames = buffer.length / 4;
        }
        byte[] in = new byte[frames * 4];
        System.arraycopy(buffer, 0, in, 0, in.length);
        for (int i = 0; i < outFrames; i++) {
            int src = Math.min(frames - 1, (int) (i * speed));
            System.arraycopy(in, src * 4, buffer, i * 4, 4);
        }
        return outFrames * 4;
    }

    void release() {
    }
}
