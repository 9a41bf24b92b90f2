/*
 * Reads a media file's duration from its metadata with MediaMetadataRetriever, returning 0 for an
 * empty path, a missing duration or any failure.
 */
package com.valtara.avee.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/** The length of a media file. */
public class MediaDurationUtils {

    /** Duration in milliseconds, 0 when the file cannot be read. */
    public static long getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // The retriever is released on every path, and a failure while releasing is ignored so
            // it cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
