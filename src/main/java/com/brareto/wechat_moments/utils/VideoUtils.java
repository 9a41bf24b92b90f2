/*
 * getMetadata opens a MediaMetadataRetriever on the path and reads duration, width and height as
 * text. It turns each through parse into a number and releases the retriever in every case. Any
 * value that cannot be read stays 0, and the caller gets the object either way.
 */
package com.brareto.wechat_moments.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class VideoUtils {
    /** The length and size of a video file; zeros where they can't be read. */
    public static VideoMetadata getMetadata(Context context, String path) {
        VideoMetadata metadata = new VideoMetadata();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A runtime failure here, such as an unreadable path, skips all three reads and leaves
            // every field 0.
            retriever.setDataSource(path);
            metadata.durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            metadata.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // release has its own guard, so a failure there cannot replace the metadata already
            // read.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return metadata;
    }

    private static long parse(String value) {
        try {
            // A missing key (null) and non-numeric text both give 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class VideoMetadata {
        long durationMs;
        int width;
        int height;

        public float getDurationS() {
            // Example: 12345 ms gives 12.345 seconds.
            return durationMs / 1000f;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
