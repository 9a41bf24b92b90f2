package com.lansosdk.videoeditor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's ffmpeg commands, which need its native library (not here):
 * a command fails with a non-zero code and a conversion answers null. Thumbnails come from
 * Android's MediaMetadataRetriever.
 */
public class VideoEditor {
    /** 0 on success; here always the failure code -1. */
    public int executeVideoEditor(String[] command) {
        return -1;
    }

    /** The gif's path, or null on failure. */
    public String executeConvertVideoToGif(String videoPath, int frameRate, int width, int height, float speed) {
        return null;
    }

    /** The first frame, scaled to width x height; null when Android cannot read the video. */
    public static Bitmap createVideoThumbnail(String path, int width, int height) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            Bitmap frame = r.getFrameAtTime(0);
            if (frame != null && width > 0 && height > 0) {
                return Bitmap.createScaledBitmap(frame, width, height, true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
