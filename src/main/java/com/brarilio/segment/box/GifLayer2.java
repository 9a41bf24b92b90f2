/*
 * Shows a GIF from a VideoAsset2 as a composition layer: each update reads the frame at the
 * layer-relative time into a reused RGBA buffer and uploads it as the output texture. isOverlay
 * and drawLayer share a monitor, frameReady and wait/notify, so a thread calling isOverlay sleeps
 * until drawLayer runs.
 */
package com.brarilio.segment.box;

import java.nio.ByteBuffer;

public final class GifLayer2 extends TLAPILayer {
    private VideoAsset2 gifSource;
    private int textureId = -1;
    private byte[] pixels = null;
    private final Object lock6 = new Object();
    private volatile boolean frameReady = false;

    public GifLayer2(VideoAsset2 gif) {
        super(6);
        this.gifSource = gif;
        // Four bytes per pixel, sized once from the asset's width and height.
        this.pixels = new byte[gif.getWidth() * gif.getHeight() << 2];
        this.setAssetInfo(this.gifSource.path, this.gifSource.getWidth(), this.gifSource.getHeight(), this.gifSource.getDuration());
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected final void setRenderEnabled(boolean enabled) {
    }

    @Override
    protected final int drawLayer() {
        super.drawLayer();
        this.setScaleType(CompositionMode.ORIGINAL);
        // notify wakes only one thread waiting in isOverlay.
        synchronized (this.lock6) {
            this.frameReady = true;
            this.lock6.notify();
            return 0;
        }
    }

    // Blocks until drawLayer() signals that the layer is ready
    @Override
    protected final boolean isOverlay() {
        synchronized (this.lock6) {
            // frameReady is cleared first, so a drawLayer call made before this one does not count
            // and the caller waits for the next. An interrupt is swallowed and the wait goes on,
            // so the method can only return true.
            this.frameReady = false;

            while (!this.frameReady) {
                try {
                    this.lock6.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        return this.frameReady;
    }

    @Override
    protected final void updateTransform() {
        long readTime = this.currentTimeUs - this.getStartTimeOfComp();
        // On a failed read the error is logged, and the buffer's previous contents are still
        // uploaded below.
        if (!this.gifSource.readFrame(readTime, this.pixels)) {
            TLAPILog.e("gif layer get frame error . want pts: " + readTime);
        }

        this.textureId = GlUtil.loadRawTexture(ByteBuffer.wrap(this.pixels), this.assetWidth, this.assetHeight, this.textureId);
        this.updateOutput(this.textureId);
        super.updateTransform();
    }

    @Override
    public final void getThumbnailAsync(FrameConverter2 consumer) {
        TLAPILog.e("getThumbnailAsync error. gif layer not support.");
    }
}
