package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: what Android's
 * MediaMetadataRetriever (or, for a picture, BitmapFactory) tells about a media file, or one on the
 * network (an http(s) URL, which the SDK streams).
 */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_AUDIO = 1;
    public static final int AV_FILE_TYPE_IMAGE = 2;

    private int type = AV_FILE_TYPE_AUDIOVIDEO;
    private long durationUs;
    private int width;
    private int height;
    private int rotation;

    /** null when the file is not there or is no media that Android can read. */
    static NvsAVFileInfo read(String path) {
        if (path != null && path.startsWith("assets:/")) { // a picture shipped in the app's assets
            NvsAVFileInfo info = new NvsAVFileInfo();
            info.type = AV_FILE_TYPE_IMAGE;
            return info;
        }
        boolean network = path != null && path.matches("(?i)https?://.*");
        if (path == null || !network && !new File(path).isFile()) {
            return null;
        }
        NvsAVFileInfo info = new NvsAVFileInfo();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            info.type = AV_FILE_TYPE_IMAGE;
            info.width = bounds.outWidth;
            info.height = bounds.outHeight;
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (network) {
                retriever.setDataSource(path, new java.util.HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            info.durationUs = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) * 1000L;
            info.width = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.height = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.rotation = (int) (number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) / 90 % 4);
            boolean hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))
                    || info.width > 0;
            if (info.durationUs <= 0 && !hasVideo && retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == null) {
                return null; // nothing read of it (e.g. an address that nothing serves): no media
            }
            info.type = hasVideo ? AV_FILE_TYPE_AUDIOVIDEO : AV_FILE_TYPE_AUDIO;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String v = retriever.extractMetadata(key);
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getAVFileType() {
        return type;
    }

    /** Microseconds; 0 for a picture. */
    public long getDuration() {
        return durationUs;
    }

    public long getAudioStreamDuration(int streamIndex) {
        return type == AV_FILE_TYPE_IMAGE ? 0 : durationUs;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        return new NvsSize(width, height);
    }

    /** 0..3, in quarter turns. */
    public int getVideoStreamRotation(int streamIndex) {
        return rotation;
    }
}
