/*
 * Each call reads the file's info again. A picture is decoded whole with BitmapFactory. A video
 * goes through one MediaMetadataRetriever, which is opened on first use and kept until release,
 * and the nearest sync frame is taken rather than the exact time.
 */
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: frames of a file as
 * Android's MediaMetadataRetriever (or BitmapFactory, for a picture) gives them, scaled to a
 * height; null when Android gives none.
 */
public class NvsVideoFrameRetriever {
    /** The heights of the grades 360, 480, 720 and 1080. */
    private static final int[] GRADE_HEIGHTS = {360, 480, 720, 1080};

    private final String path;
    private MediaMetadataRetriever retriever;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
    }

    public Bitmap getFrameAtTime(long timeUs, int heightGrade) {
        return getFrameAtTimeWithCustomVideoFrameHeight(timeUs,
                GRADE_HEIGHTS[Math.max(0, Math.min(heightGrade, GRADE_HEIGHTS.length - 1))]);
    }

    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long timeUs, int height) {
        NvsAVFileInfo info = NvsAVFileInfo.read(path);
        if (info == null) {
            return null;
        }
        Bitmap frame;
        if (info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
            frame = BitmapFactory.decodeFile(path);
        } else {
            try {
                if (retriever == null) {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                }
                frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                return null;
            }
        }
        if (frame == null || height <= 0 || frame.getHeight() == height) {
            return frame;
        }
        int width = Math.max(1, Math.round(frame.getWidth() * height / (float) frame.getHeight()));
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }
}
