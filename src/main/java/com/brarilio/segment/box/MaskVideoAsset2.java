/*
 * Pairs a color video with a mask video file and serves frames by timestamp from a FrameCache
 * started in the constructor. The constructor checks both files, reads size, duration and frame
 * duration from the color source, and extracts its audio to PCM when present before starting the
 * cache. readFrame copies a frame into a caller buffer, and waitForRenderer polls until the cache
 * is ready. release stops and clears the cache, so later reads return false.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MaskVideoAsset2 {
    
    private TLAPIObject lock = new TLAPIObject();
    private FrameCache renderer;
    private long frameDurationUs = 0L;
    private long durationUs;
    private AtomicBoolean released = new AtomicBoolean(false);
    private String audioPath;
    
    protected BoxAssetInfo source;
    protected String colorPath;
    private String maskPath;
    public int width;
    public int height;

    public MaskVideoAsset2(String colorPath, String maskPath) throws Exception {
        this.colorPath = colorPath;
        this.maskPath = maskPath;
        source = new BoxAssetInfo(colorPath);
        if (!source.prepare() || !TextUtils2.fileExists(maskPath)) {
            throw new Exception("LSOMVAsset  file error." + "colorPath is :" + this.colorPath + " maskPath:" + this.maskPath);
        }
        width = source.getWidth();
        height = source.getHeight();
        durationUs = source.getDurationUs();
        // Frame duration in microseconds from the frame rate; for example, 25 fps gives 40000.
        frameDurationUs = (long)(1E6f / source.vFrameRate);
        if (source.hasAudio()) {
            AudioConverter extractor = new AudioConverter();
            audioPath = extractor.convertToPcm(colorPath);
        }
        TLAPILog.d("mv asset size :" + width + " x " + height + " duration:" + durationUs);

        renderer = new FrameCache(this.colorPath, this.maskPath, width, height, durationUs);
        renderer.start();
    }

    protected final long getDurationUs() {
        return source.getDurationUs();
    }

    /**
     * Timestamps at or past the duration are rejected before the cache is consulted.
     */
    protected final synchronized boolean readFrame(long us, byte[] buf) {

        if (us >= durationUs)
            return false;

        FrameCache current = renderer;
        if (current != null) {
            return current.getFrame(us, buf);
        }
        return false;
    }

    /**
     * Sleeps in 1 ms steps until the cache reports ready, and returns at once if release has
     * already cleared it.
     */
    protected final void waitForRenderer() {
        while (true) {
            FrameCache current = renderer;
            if (current == null || current.isReady())
                return;
            else
                ThreadUtils2.sleepQuietly(1);
        }
    }

    public final void release() {
        if (renderer != null) {
            renderer.stop();
            renderer = null;
        }
        released.set(true);
        TLAPILog.d("LSOMVAsset release...");
    }

    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        release();
    }

}
