package com.brarilio.segment.box;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One sound mixed into an audio chain: it hears the frames of the source before it and, for the
 * time it covers (from its offset, for its range of the file, looping when asked), adds its own
 * 44100 Hz stereo 16-bit PCM at its volume before passing the frames on. Files that are not raw
 * PCM are converted first.
 */
public final class PcmAudioSource extends AudioSourceBase implements FrameListener2 {
    private static final long BYTES_PER_SECOND = 44100L * 4;
    private final String path;
    private final long durationUs;
    private long offsetUs;
    private long rangeStartUs;
    private long rangeEndUs;
    private boolean looping;
    private boolean muted;
    private RandomAccessFile file;
    private boolean opened;

    public PcmAudioSource(String path, long durationUs) {
        this.path = path;
        this.durationUs = durationUs;
        this.rangeEndUs = durationUs;
    }

    /** Where in the mix the sound starts. */
    public void setOffset(long offsetUs) {
        this.offsetUs = Math.max(0, offsetUs);
    }

    /** The part of the file played: from startUs to endUs. */
    public void setRange(long startUs, long endUs) {
        this.rangeStartUs = Math.max(0, startUs);
        this.rangeEndUs = endUs > this.rangeStartUs ? endUs : durationUs;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void onFrame(byte[] data, long ptsUs) {
        long length = rangeEndUs - rangeStartUs;
        long at = ptsUs - offsetUs;
        if (!muted && length > 0 && at >= 0 && (looping || at < length)) {
            dispatch(mix(data, rangeStartUs + at % length), ptsUs);
        } else {
            dispatch(data, ptsUs);
        }
    }

    private byte[] mix(byte[] data, long fileUs) {
        byte[] own = new byte[data.length];
        try {
            if (!opened) {
                opened = true;
                String pcm = path != null && path.endsWith(".pcm") ? path : AudioConverter.convertToPcm(path);
                file = pcm == null ? null : new RandomAccessFile(pcm, "r");
            }
            if (file == null) {
                return data;
            }
            file.seek((fileUs * BYTES_PER_SECOND / 1000000L) & ~3L);
            int n = file.read(own);
            if (n <= 0) {
                return data;
            }
        } catch (IOException e) {
            TLAPILog.e("read pcm error " + path, e);
            return data;
        }
        float v;
        synchronized (volumeLock) {
            v = volume;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i + 1 < data.length; i += 2) {
            int a = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            int b = (short) ((own[i] & 0xff) | (own[i + 1] << 8));
            int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a + Math.round(b * v)));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    @Override
    protected void reset() {
        super.reset();
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
        opened = false;
    }
}
