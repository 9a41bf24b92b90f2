package com.lansosdk.videoeditor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a frame decoder by handle: the frame at a time, as Android's
 * MediaMetadataRetriever gives it, into ARGB ints of a size.
 */
public class AVDecoder {
    private static final Map<Long, MediaMetadataRetriever> OPEN = new HashMap<>();
    private static long nextHandle = 1;

    /** A handle, or 0 when the file cannot be read. */
    public static synchronized long decoderInit(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
        } catch (RuntimeException e) {
            try {
                r.release();
            } catch (Exception ignored) {
            }
            return 0;
        }
        long handle = nextHandle++;
        OPEN.put(handle, r);
        return handle;
    }

    /**
     * Fills out (ARGB ints, the frame's pixels row by row, as many as fit)
     * with the frame at timeUs; returns the frame's time, or -1 when there is none.
     */
    public static synchronized long decoderFrame(long handle, long timeUs, int[] out) {
        MediaMetadataRetriever r = OPEN.get(handle);
        Bitmap frame = r == null ? null : r.getFrameAtTime(Math.max(0, timeUs), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null || out == null) {
            return -1;
        }
        int n = Math.min(out.length, frame.getWidth() * frame.getHeight());
        frame.getPixels(out, 0, frame.getWidth(), 0, 0, frame.getWidth(), n / frame.getWidth());
        return timeUs;
    }

    public static synchronized void decoderRelease(long handle) {
        MediaMetadataRetriever r = OPEN.remove(handle);
        if (r != null) {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
