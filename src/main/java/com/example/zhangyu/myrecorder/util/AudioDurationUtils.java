/*
 * Reads the duration metadata of an audio file with MediaMetadataRetriever. An empty path, a file
 * that cannot be opened, missing metadata or an unparsable value each give 0 instead of an
 * exception.
 */
package com.example.zhangyu.myrecorder.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * The length of an audio file in milliseconds, or 0 when it can't be read.
 */
public class AudioDurationUtils {
    public static int getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A value that is not an integer throws NumberFormatException, a RuntimeException, so
            // the catch below turns it into 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // The retriever is released on every path. Errors from release are swallowed so they
            // cannot replace the value already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
