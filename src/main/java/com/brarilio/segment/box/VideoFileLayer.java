/*
 * Composition layer that plays a looping video from a MaskVideoAsset2, reading one frame into a
 * byte buffer on each render and uploading it as a texture. initLayer waits for the asset's
 * renderer, defaults the scale type to crop-fill, and marks frames ready under frameLock.
 * updateRender measures clock time since the first render after onCreate, wraps it into the clip
 * length and reads that frame.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.AssetInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoFileLayer
        extends TLAPICamLayer {
    private final Object frameLock = new Object();
    private int frameTexture = -1;
    private volatile boolean frameReady = false;
    private MaskVideoAsset2 source;
    private long lastFrameTime = -1L;
    private AtomicBoolean prepared = new AtomicBoolean(false);
    private byte[] frameBuffer2;
    private PcmAudioPlayer decoder;
    private AtomicBoolean paused = new AtomicBoolean(false);
    public String name;
    private float volume = 1.0F;

    public VideoFileLayer(MaskVideoAsset2 videoAsset) {
        super(5);
        this.source = videoAsset;
        this.name = videoAsset.colorPath;
        AssetInfo assetInfo = videoAsset.source;

        setSource(assetInfo.filePath, assetInfo.getWidth(), videoAsset.source.getHeight(), videoAsset.getDurationUs());

        // Four bytes per pixel, so a 540x960 asset gets 2,073,600 bytes.
        this.frameBuffer2 = new byte[videoAsset.width * videoAsset.height << 2];

        this.decoder = null;

        setLooping(true);
    }

    @Override
    protected final int initLayer() {
        super.initLayer();

        // Blocks until the asset's renderer is ready, before the layer is marked ready under
        // frameLock.
        this.source.waitForRenderer();

        if (this.scaleType == CompositionMode.NONE) {
            setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
        }

        synchronized (this.frameLock) {
            this.frameReady = true;
            this.frameLock.notify();
        }
        return 0;
    }

    @Override
    protected final void updateRender() {
        super.updateRender();

        long updatePTS = this.lastFrameTime;
        // The clock is read in milliseconds and scaled by 1000 before being compared with
        // lastFrameTime and originalDurationUs.
        long startPTS = ThreadUtils2.nowMillis() * 1000L;
        long elapsed = 0L;
        // The first call after onCreate fixes lastFrameTime as the time base and renders from
        // offset 0.
        if (updatePTS == -1L) {
            updatePTS = startPTS;
            this.lastFrameTime = updatePTS;
            elapsed = 0L;
        } else {
            elapsed = startPTS - this.lastFrameTime;
        }
        // wrap the elapsed time into one clip duration so the video loops
        if (elapsed > this.originalDurationUs) {
            // With a 3,000,000 clip, an elapsed time of 7,500,000 wraps to 1,500,000.
            while (elapsed > this.originalDurationUs) {
                elapsed -= this.originalDurationUs;
            }
        }
        if (!this.prepared.get()) {
            this.paused.get();
        }

        this.source.readFrame(elapsed, this.frameBuffer2);

        ByteBuffer frameBuffer = ByteBuffer.wrap(this.frameBuffer2);
        // The returned texture id is stored and passed back on the next frame; the first call
        // passes -1.
        this.frameTexture = GlUtil.loadRawTexture(frameBuffer, textureWidth, textureHeight, this.frameTexture);

        applyFilterId(this.frameTexture);
    }

    @Override
    protected final void onHidden() {
        super.onHidden();
        // frameTexture is reset to -1 so the next upload starts without a previous texture id.
        GlUtil.deleteTexture(this.frameTexture);
        this.frameTexture = -1;
    }

    @Override
    protected final void release() {
        super.release();
        // Deletes the frame texture after the base release; the asset is released once and then
        // nulled, so a second call skips it.
        onHidden();
        MaskVideoAsset2 videoAsset = this.source;
        if (videoAsset != null) {
            videoAsset.release();
            this.source = null;
        }
    }

    @Override
    public final float getAudioVolume() {
        return this.volume;
    }

    @Override
    protected final void onCreate() {
        this.paused.set(true);
        // Resetting lastFrameTime makes the next updateRender restart the clip from its first
        // frame.
        this.lastFrameTime = -1L;
    }

    @Override
    protected final void onDestroy() {
        this.paused.set(false);
    }

    @Override
    public final void setAudioVolume(float volume) {
        this.volume = volume;
    }
}
