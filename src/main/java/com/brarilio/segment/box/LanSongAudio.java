package com.brarilio.segment.box;

/** Volume on raw 16-bit little-endian PCM. */
public final class LanSongAudio {
    private LanSongAudio() {
    }

    /** Writes in to out at the volume (1 keeps it), clipping at the 16-bit range. */
    public static void audio1(int channels, byte[] in, float volume, byte[] out) {
        int n = Math.min(in.length, out.length) & ~1;
        for (int i = 0; i < n; i += 2) {
            int sample = (short) ((in[i] & 0xff) | (in[i + 1] << 8));
            int scaled = Math.round(sample * volume);
            if (scaled > Short.MAX_VALUE) scaled = Short.MAX_VALUE;
            if (scaled < Short.MIN_VALUE) scaled = Short.MIN_VALUE;
            out[i] = (byte) scaled;
            out[i + 1] = (byte) (scaled >> 8);
        }
    }
}
