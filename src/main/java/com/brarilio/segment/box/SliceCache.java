package com.brarilio.segment.box;

import java.util.ArrayList;

/**
 * Appends frames to temporary files and records, for each frame, its file, timestamp and
 * segmentBase in slices. readFrame picks a frame by timestamp, works out its position inside its
 * file and has ThreadUtils2.processBytesNative read it. Files roll over past 500 MB, and
 * scheduleCleanup deletes them on a pool thread.
 */
public final class SliceCache {
    private YuvFileWriter writer;
    private long lastTimeUs;
    private String currentPath;
    private long bytesWritten;
    /**
     * Index in slices of the first frame in the current file; subtracting it gives a frame's
     * position within that file.
     */
    private int segmentBase;
    private int width;
    private int height;
    ArrayList<SliceInfo> slices;
    private boolean initial;

    public SliceCache(int width, int height) {
        lastTimeUs = -1L;
        slices = new ArrayList<SliceInfo>();
        initial = true;
        this.width = width;
        this.height = height;
        currentPath = TextUtils2.createTempPath();
        writer = new YuvFileWriter(currentPath);
    }

    public void closeWriter() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    public void writeFrame(byte[] data, long timeUs) {
        // Null or empty data is ignored.
        if (data != null && data.length > 0) {
            SliceInfo info;
            // start a new file once the current one exceeds 500 MB
            if (bytesWritten > 524288000L) {
                // The check runs before writing, so a file can pass the limit by one frame: with
                // 1,000,000-byte frames, 525 frames reach 525,000,000 bytes and the 526th opens a
                // new file with segmentBase 525.
                writer.close();
                currentPath = TextUtils2.createTempPath();
                writer = new YuvFileWriter(currentPath);
                bytesWritten = 0;
                segmentBase = slices.size();
            }
            // Any later request in readFrame is served from this last frame.
            lastTimeUs = timeUs;
            writer.write(data);
            info = new SliceInfo(currentPath, timeUs, segmentBase);
            bytesWritten += data.length;
            slices.add(info);
        }
    }

    public void scheduleCleanup() {
        ThreadPoolManager.getInstance().execute(new SliceCleanupTask(this));
    }

    public synchronized boolean readFrame(byte[] output, long timeUs) {
        int count;
        SliceInfo range;
        if (timeUs >= lastTimeUs) {
            range = slices.get(slices.size() - 1);
            // e.g. 600 slices with the last file starting at 525 give position 74.
            count = slices.size() - 1 - range.segmentBase;
        }
        else {
            // Negative times read the first frame, whose segmentBase is always 0.
            if (timeUs < 0) {
                range = slices.get(0);
                count = range.segmentBase;
            }
            else {
                int index = 0;
                // Linear search for the first frame whose timestamp is not below timeUs, e.g.
                // timestamps 0, 40000, 80000 and a request for 50000 give index 2.
                for (int i = 0; i < slices.size() && slices.get(i).timeUs < timeUs; i++) { index++; }
                if (index >= slices.size()) {
                    TLAPILog.e("save ff28  slice is error  2045");
                    return false;
                }
                range = slices.get(index);
                count = index - range.segmentBase;
                initial = false;
            }
        }
        ThreadUtils2.processBytesNative(range.path, output, count, width, height);
        return true;
    }
}
