/*
 * prepare fills the fields in two stages. First a MediaExtractor pass reads size, codec, frame
 * rate, length and rotation from the first video track, and presence and length from audio tracks.
 * Then a MediaMetadataRetriever pass runs whenever no usable video size was found. A successful
 * prepare is remembered, so later calls return at once; a failed one is not, so it can be tried
 * again. Until then the getters work on zeros and give fallback values.
 */
package com.brarilio.segment;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.brarilio.segment.box.TLAPILog;

import java.io.File;

/**
 * What a media file holds: its video track's size, rotation, frame rate, length and codec, and
 * whether it has audio. prepare reads them from the file; the fields stay 0 or null until then.
 */
public class AssetInfo {
    public final String filePath;
    public int vWidth;
    public int vHeight;
    /**
     * Rotation in degrees from the file, 0 when the file gives none.
     */
    public float vRotateAngle;
    /** Video length in seconds. */
    public float vDuration;
    public float vFrameRate;
    public String vCodecName;
    /**
     * Always set to "yuv420p" for a video track; it is not read from the file.
     */
    public String vPixelFmt;
    /**
     * Microseconds: the video track's length when it has one, otherwise an audio track's,
     * otherwise the retriever's milliseconds times 1000.
     */
    private long durationUs;
    private boolean video;
    private boolean audio;
    /**
     * true only after a prepare that found video or audio; it guards the early return.
     */
    private boolean prepared;

    public AssetInfo(String path) {
        this.filePath = path;
    }

    /** Reads the file's tracks; false when the file is missing or holds no readable track. */
    public boolean prepare() {
        if (prepared) {
            return true;
        }
        // A missing path or a path that is not a file returns false before either reader is
        // opened.
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                // !video keeps the first video track; later video tracks are skipped.
                if (mime.startsWith("video/") && !video) {
                    video = true;
                    vCodecName = mime;
                    vPixelFmt = "yuv420p";
                    vWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    vHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        // Some formats store the frame rate as a float, and getInteger's cast then
                        // throws ClassCastException, so the float is read instead.
                        try {
                            vFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        } catch (ClassCastException e) {
                            vFrameRate = format.getFloat(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = format.getLong(MediaFormat.KEY_DURATION);
                    }
                    if (format.containsKey("rotation-degrees")) {
                        vRotateAngle = format.getInteger("rotation-degrees");
                    }
                } else if (mime.startsWith("audio/")) {
                    audio = true;
                    // The audio length is taken only while no length is set; a video track met
                    // later still replaces it.
                    if (durationUs == 0 && format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            }
        } catch (Exception e) {
            // An error ends the track loop but keeps what was read so far, and the retriever below
            // can still fill the gaps.
            TLAPILog.e("AssetInfo prepare error " + filePath + " " + e);
        } finally {
            extractor.release();
        }
        // Runs for an audio-only file as well; there the retriever finds no width and height, so
        // video stays false.
        if (!video || vWidth <= 0 || vHeight <= 0) {
            readWithRetriever();
        }
        if (video && vFrameRate <= 0) {
            // A video without a frame rate gets 25, which matches the 40000 µs fallback of
            // getFrameIntervalUs.
            vFrameRate = 25;
        }
        // Example: 5500000 µs gives 5.5 s.
        vDuration = durationUs / 1000000f;
        // A file where neither reader found video or audio returns false and leaves prepared
        // false.
        prepared = video || audio;
        return prepared;
    }

    private void readWithRetriever() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String a = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // Both sizes are needed, and video becomes true only for positive sizes, so a reading
            // of 0 here also clears an earlier video flag.
            if (w != null && h != null) {
                vWidth = Integer.parseInt(w);
                vHeight = Integer.parseInt(h);
                video = vWidth > 0 && vHeight > 0;
            }
            if (r != null) {
                vRotateAngle = Integer.parseInt(r);
            }
            // The retriever reports milliseconds; the value is used only when the extractor left
            // the length at 0.
            if (d != null && durationUs == 0) {
                durationUs = Long.parseLong(d) * 1000L;
            }
            // The OR keeps audio already found by the extractor.
            audio = audio || "yes".equals(a);
        } catch (Exception e) {
            // A parse failure stops the remaining steps, but fields set before it keep their
            // values.
            TLAPILog.e("AssetInfo retriever error " + filePath + " " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean hasVideo() {
        return video;
    }

    public boolean hasAudio() {
        return audio;
    }

    /** Display width: the sides swap for a video turned by 90 or 270 degrees. */
    public int getWidth() {
        return isTurned() ? vHeight : vWidth;
    }

    public int getHeight() {
        return isTurned() ? vWidth : vHeight;
    }

    private boolean isTurned() {
        // Example: 450 becomes 90, so width and height swap.
        int r = ((int) vRotateAngle) % 360;
        return r == 90 || r == 270;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long getFrameIntervalUs() {
        // Example: 30 fps gives 33333 µs; an unset rate gives 40000 µs.
        return vFrameRate > 0 ? (long) (1000000f / vFrameRate) : 40000L;
    }

    @Override
    public String toString() {
        return "AssetInfo " + filePath + " " + vWidth + "x" + vHeight + " rotate " + vRotateAngle
                + " fps " + vFrameRate + " duration " + vDuration + " audio " + audio;
    }
}
