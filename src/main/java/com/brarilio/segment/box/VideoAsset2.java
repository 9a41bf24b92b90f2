/*
 * Opens a media file through BoxAssetInfo and serves its frames from a GifFrameLoader started in
 * the constructor. readFrame maps any time onto the loader's timeline by wrapping, so playback
 * loops. release stops the loader once, and finalize calls release as a fallback.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoAsset2 {
    protected String path;
    private AtomicBoolean released = new AtomicBoolean(false);

    private int width;
    private int height;
    private long frameDuration;
    private long duration;
    private BoxAssetInfo decoder;


    private GifFrameLoader frameSource;

    public VideoAsset2(String path) throws Exception {
        this.path = path;
        this.decoder = new BoxAssetInfo(path);
        boolean prepared = false;
        if(this.decoder.prepare()) {
            this.width = this.decoder.getWidth();
            this.height = this.decoder.getHeight();
            // Frame duration in microseconds from the reported frame rate, e.g. 25 fps gives
            // 40,000.
            this.frameDuration = (long)((float)1000000L / this.decoder.vFrameRate);
            this.duration = ThreadUtils2.getVideoDurationMicros(path);
            this.frameSource = new GifFrameLoader(path, this.width, this.height, this.frameDuration);
            this.frameSource.start();
            prepared = true;
        }

        // A failed probe throws, so a constructed instance always has a started loader.
        if(!prepared) {
            throw new Exception("this Gif asset is error. videoPath is :" + path);
        }
    }

    public final int getWidth() {
        return this.width;
    }

    protected final synchronized boolean readFrame(long timeUs, byte[] buffer) {
        // Wraps by the loader's last timestamp while that value is positive. With 2,000,000 µs,
        // 5,500,000 becomes 1,500,000, and a time exactly at the last timestamp is kept.
        while(this.frameSource.getLastPtsUs() > 0 && timeUs > this.frameSource.getLastPtsUs()) {
            timeUs -= this.frameSource.getLastPtsUs();
        }

        return this.frameSource.readFrame(buffer, timeUs);
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getDuration() {
        return this.duration;
    }


    public final void release() {
        // The released flag makes repeated calls, including the one from finalize, return early.
        if(this.released.get()) {
            return;
        }

        if(this.frameSource != null) {
            this.frameSource.stop();
            this.frameSource = null;
        }

        this.released.set(true);
        TextUtils2.deleteFile((String)null);
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        this.release();
        TextUtils2.deleteFile((String)null);
    }
}
