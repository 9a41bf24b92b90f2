/*
 * Opens a video file as a shared VideoSource entry. If EntryCache already holds a source for the
 * path, the constructor takes a reference on it and reuses its info. Otherwise it probes the file
 * with BoxAssetInfo and rejects it with an exception when any of these fail: the probe, the
 * video-track check, the duration range, AnimationLoader support or opening a native handle. On
 * that path no source is taken until getSource() fetches or creates one.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.loader.AnimationLoader;

import java.io.IOException;

public final class VideoAsset {
    private String path;
    private VideoSource source;
    private BoxAssetInfo info;
    private boolean prepared = false;

    public VideoAsset(String path) throws IOException, SegmentException {
        this.source = EntryCache.getInstance().findByPath(path);
        if (this.source != null) {

            this.source.acquire();
            this.info = this.source.info;
            // The cached branch returns before any validation and leaves path unset.
            return;
        }
        // A failed prepare, a missing video track and an out-of-range duration all raise the same
        // IOException message.
        this.info = new BoxAssetInfo(path);


        if (!this.info.prepare()) {
            throw new IOException("LSOAsset ERROR. input file error. media Info :" + this.info);
        }

        if (!this.info.hasVideo()) {
            throw new IOException("LSOAsset ERROR. input file error. media Info :" + this.info);
        }

        // vDuration must be above 0 and at most 1800: 1800 passes, while 0 and 1800.5 fail.
        if (!(this.info.vDuration > 0.0f && this.info.vDuration <= 1800.0f)) {
            throw new IOException("LSOAsset ERROR. input file error. media Info :" + this.info);
        }

        this.path = path;

        if (!AnimationLoader.isSupported(path)) {
            throw new SegmentException("LSOAsset error.ExtHWBefore not support.. info is : " + this.info);
        }

        if (!ThreadUtils2.openNativeHandle(this.path)) {
            throw new SegmentException("LSOAsset error.ExtHWBefore not support.. info is : " + this.info);
        }
    }

    public final int getWidth() {
        return this.info.getWidth();
    }

    public final int getHeight() {
        return this.info.getHeight();
    }

    public final long getDurationUs() {
        return this.info.getDurationUs();
    }

    protected final VideoSource getSource() {
        if (this.source == null) {
            // The source is acquired only once here; later calls return the same object without
            // taking another reference.
            this.source = EntryCache.getInstance().getOrCreate(this.info);
            this.source.acquire();
        }
        return this.source;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
