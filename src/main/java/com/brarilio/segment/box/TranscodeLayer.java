/*
 * Layer that drives a VideoRenderer over the source for HwCompressor. hasNextFrame, seek and
 * getCurrentPts step through the source, and updateTransform draws the current frame and keeps its
 * rotation. rebuildRenderer and setupRenderer then render with that rotation, to the encoder
 * target or to a capture of a given size. drawLayer also wakes any thread blocked in isOverlay().
 */
package com.brarilio.segment.box;

/**
 * 后台转码 合成图层渲染
 */
public final class TranscodeLayer extends TLAPILayer {
    private Object lock5 = new Object();
    private volatile boolean ready = false;

    private VideoRenderer timeline;
    private BoxAssetInfo source;
    private int rotation2;
    private LayerPipeline renderer2 = null;

    public TranscodeLayer(BoxAssetInfo info) {
        super(7);
        this.source = info;
        final int w = info.getWidth();
        final int h = info.getHeight();
        this.setAssetInfo(info.filePath, w, h, info.getDurationUs());
        this.displayDurationUs = info.getDurationUs();
        this.timeline = new VideoRenderer(info, w, h);
    }

    @Override protected final void releaseResources() {
        super.releaseResources();
        if (this.timeline != null) {
            this.timeline.release();
            this.timeline = null;
        }

        if (this.renderer2 != null) {
            this.renderer2.release();
            this.renderer2 = null;
        }
    }

    protected final void setupRenderer(int surfaceW, int surfaceH) {
        // The capture pipeline is created once at 192x192 and reused for every capture.
        if (this.renderer2 == null) {
            this.renderer2 = new LayerPipeline();
            this.renderer2.setupSize(192, 192);
        }
        this.renderer2.recycleRenderer();// 刷新
        this.renderer2.drawLayerAt(this.rotation2, surfaceW, surfaceH);
    }

    @Override protected final int drawLayer() {
        super.drawLayer();
        this.setScaleType(CompositionMode.FILL_COMPOSITION);
        this.timeline.open();
        this.timeline.setTranslation(this.source.getWidth(), this.source.getHeight());
        // Setting ready under the lock and notifying releases a thread waiting in isOverlay().
        synchronized (this.lock5) {
            this.ready = true;
            this.lock5.notify();
        }

        return 0;
    }

    public final boolean seek(boolean seek) {
        // After releaseResources() the timeline is null, so seek, hasNextFrame and getCurrentPts
        // return false or 0.
        return this.timeline != null ? this.timeline.waitForFrame(seek) : false;
    }

    @Override protected final boolean isOverlay() {
        synchronized (this.lock5) {
            // ready is reset first, so only a drawLayer() call made after entry ends the wait; it
            // polls in 500 ms slices, ignores interrupts and so always returns true.
            this.ready = false;
            while (!this.ready) {
                try {
                    this.lock5.wait(500L);
                } catch (InterruptedException e) {

                }
            }

            return this.ready;
        }
    }

    protected final boolean hasNextFrame() {
        return this.timeline != null ? this.timeline.advanceDecoder() : false;
    }

    @Override protected final void updateTransform() {
        if (this.timeline != null) {
            // The rotation returned with the drawn frame is kept for rebuildRenderer() and
            // setupRenderer().
            this.rotation2 = this.timeline.drawFrame();
        }
    }

    protected final void beginRender() {
        this.renderer.recycleRenderer();
    }
    @Override protected final void onDisplayEnd() {
        super.onDisplayEnd();
    }
    protected final void endRender() {
        this.renderer.unbindRenderer();
    }

    public final long getCurrentPts() {
        return this.timeline != null ? this.timeline.getFrameTime() : 0L;
    }

    @Override protected final void rebuildRenderer() {
        if (this.renderer != null) {
            this.renderer.drawLayer(this.rotation2);
        }
    }

    @Override public final void setTag(String tag) {
        this.tag = tag;
    }
}
