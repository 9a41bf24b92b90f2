/*
 * Reads a media file's size, length in microseconds, sound flag and frame rate once, in prepare(),
 * which must run before the getters. Metadata that is missing or not a number reads as zero, and
 * the frame rate then stays 25.
 */
package com.lansosdk.box;

import android.media.MediaMetadataRetriever;

import java.io.File;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: what Android's MediaMetadataRetriever tells about a media file. */
public class MediaProbe {
    private final String path;
    /** Seconds of sound. */
    public float aDuration;
    public float vFrameRate = 25f;
    private int width;
    private int height;
    private long durationUs;
    private boolean hasAudio;

    public MediaProbe(String path) {
        this.path = path;
    }

    /** false when the file is not there or Android cannot read it. */
    public boolean prepare() {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            durationUs = number(r, MediaMetadataRetriever.METADATA_KEY_DURATION) * 1000;
            width = (int) number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = (int) number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            hasAudio = "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            aDuration = hasAudio ? durationUs / 1000000f : 0;
            long frames = number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            if (frames > 0 && durationUs > 0) {
                vFrameRate = frames * 1000000f / durationUs;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long number(MediaMetadataRetriever r, int key) {
        String v = r.extractMetadata(key);
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return path + " " + width + "x" + height + " " + durationUs + "us audio:" + hasAudio;
    }
}
