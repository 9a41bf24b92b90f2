package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.List;

/** Deletes the frame files a frame cache wrote to disk, off the decoding thread. */
final class FlushTask implements Runnable {
    private final FrameCache cache;

    FlushTask(FrameCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        List<DataChunk> frames;
        synchronized (cache) {
            if (cache.diskFrames == null) {
                return;
            }
            frames = new ArrayList<>(cache.diskFrames);
            cache.diskFrames.clear();
        }
        for (DataChunk frame : frames) {
            TextUtils2.deleteFile(frame.name);
        }
    }
}
