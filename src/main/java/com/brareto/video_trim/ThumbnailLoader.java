package com.brareto.video_trim;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Frames of a video file through MediaMetadataRetriever; each method returns null when the file
 * cannot be read.
 */
public final class ThumbnailLoader {

    private ThumbnailLoader() {
    }

    /** The video's representative frame at full size. */
    public static Bitmap load(String path) {
        return frameAt(path, -1);
    }

    /** The representative frame with both sides multiplied by scale. */
    public static Bitmap loadScaled(String path, float scale) {
        Bitmap frame = frameAt(path, -1);
        if (frame == null) {
            return null;
        }
        int width = Math.max(1, Math.round(frame.getWidth() * scale));
        int height = Math.max(1, Math.round(frame.getHeight() * scale));
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    /** The frame nearest to seconds, scaled to width x height. */
    public static Bitmap loadFrame(String path, float seconds, int width, int height) {
        Bitmap frame = frameAt(path, (long) (seconds * 1000 * 1000));
        if (frame == null || width <= 0 || height <= 0) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    private static Bitmap frameAt(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return timeUs < 0 ? retriever.getFrameAtTime()
                    : retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
