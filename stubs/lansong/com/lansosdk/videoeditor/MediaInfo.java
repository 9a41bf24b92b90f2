/*
 * Fills the public fields from MediaMetadataRetriever once prepare has succeeded, using one file
 * duration (in seconds) for both video and audio when each is present, and swaps width and height
 * for a 90 or 270 degree rotation; getDurationUs then takes the longer of the two durations.
 */
package com.lansosdk.videoeditor;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: what Android's MediaMetadataRetriever tells about a media file. */
public class MediaInfo {
    private final String path;
    public int vWidth;
    public int vHeight;
    /** Seconds. */
    public float vDuration;
    public float vFrameRate;
    public float vRotateAngle;
    public String vCodecName;
    public String vPixelFmt;
    /** Seconds. */
    public float aDuration;
    private boolean hasVideo;
    private boolean hasAudio;

    public MediaInfo(String path) {
        this.path = path;
    }

    /** Whether the file is there and is not empty. */
    public static boolean checkFile(String path) {
        return path != null && new File(path).length() > 0;
    }

    /** Whether the SDK's reader takes the file: audio, video, or a picture (which it reads as one still frame). */
    public static boolean isSupport(String path) {
        MediaInfo info = new MediaInfo(path);
        if (info.prepare() && (info.hasVideo || info.hasAudio)) {
            return true;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth > 0;
    }

    public boolean prepare() {
        if (!checkFile(path)) {
            return false;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            float seconds = number(r, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000f;
            hasVideo = "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            hasAudio = "yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            vWidth = (int) number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            vHeight = (int) number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            vRotateAngle = number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            hasVideo |= vWidth > 0;
            vDuration = hasVideo ? seconds : 0;
            aDuration = hasAudio ? seconds : 0;
            long frames = number(r, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            vFrameRate = hasVideo ? (frames > 0 && seconds > 0 ? frames / seconds : 25f) : 0;
            if (hasVideo) {
                vCodecName = "h264";
                vPixelFmt = "yuv420p";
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

    public boolean isHaveVideo() {
        return hasVideo;
    }

    public boolean isHaveAudio() {
        return hasAudio;
    }

    public int getWidth() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vHeight : vWidth;
    }

    public int getHeight() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vWidth : vHeight;
    }

    public long getDurationUs() {
        return (long) (Math.max(vDuration, aDuration) * 1000000);
    }
}
