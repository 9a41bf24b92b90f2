package com.valtara.timeline.util.ffmpeg;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * A line about an ffmpeg input file for the log: whether it exists, its size and, for media the
 * platform can read, its length and MIME type.
 */
public class MediaInfoNew {
    public static String checkFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path + " (missing)";
        }
        StringBuilder info = new StringBuilder(path).append(" size=").append(file.length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.append(" duration=").append(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .append("ms mime=").append(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } catch (Exception e) {
            info.append(" (not readable as media)");
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info.toString();
    }
}
