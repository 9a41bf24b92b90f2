package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pairs a color video with a mask file and serves frames from a FrameCache started in the
 * constructor. The constructor probes the color video, checks that the mask exists and throws if
 * either check fails; readFrame copies the frame at a position into the caller's array, and
 * release stops the cache once.
 */
public final class MaskVideoAsset {
    public int width;
    public int height;
    private long durationUs;
    private long frameIntervalUs;
    private BoxAssetInfo reader;
    private FrameCache renderer;
    private AtomicBoolean released;
    private TLAPIObject frameSource;
    protected String colorPath;
    private String maskPath;

    public MaskVideoAsset(String color, String mask) throws Exception {
        frameSource = new TLAPIObject();
        frameIntervalUs = 0L;
        released = new AtomicBoolean(false);
        colorPath = color;
        maskPath = mask;
        reader = new BoxAssetInfo(colorPath);
        if (reader.prepare() && TextUtils2.fileExists(maskPath)) {
            width = reader.getWidth();
            height = reader.getHeight();
            durationUs = reader.getDurationUs();
            // Frame spacing in microseconds, truncated: 30 fps gives 33333 and 25 fps gives 40000.
            frameIntervalUs = (long) (1000000f / reader.vFrameRate);
            renderer = new FrameCache(colorPath, maskPath, width, height, durationUs);
            renderer.start();
        }
        else {
            throw new Exception("LSOMVAsset  file error." + "colorPath is : " + colorPath + " maskPath: " + maskPath);
        }
    }

    protected boolean hasAudio() {
        return reader.hasAudio();
    }

    protected synchronized boolean readFrame(long pos, byte[] frame) {
        // Positions at or past the end are refused, e.g. duration 5,000,000 and pos 5,000,000
        // return false.
        if (pos >= durationUs || released.get()) return false;
        // Read into a local so a concurrent release that nulls the field cannot cause a null
        // dereference between check and use.
        FrameCache current = renderer;
        if (current != null) { return current.getFrame(pos, frame); }
        return false;
    }

    protected String getColorPath() {
        return colorPath;
    }

    protected long getDurationUs() {
        return reader.getDurationUs();
    }

    protected void waitReady() {
        // Polls at most 100 times, 10 ms apart, about one second, and returns without reporting
        // whether the cache became ready.
        for (int i = 0; i < 100; i++) {
            FrameCache current = renderer;
            if (current == null || current.isReady()) break;
            ThreadUtils2.sleepQuietly(10);
        }
    }

    public void release() {
        if (released.get()) {
            return;
        }
        if (renderer != null) {
            renderer.stop();
            renderer = null;
        }
        released.set(true);
        TLAPILog.d("LSOMVAsset release...");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The released flag makes this a no-op when release already ran.
        release();
    }
}
