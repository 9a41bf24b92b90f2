/*
 * Plays a mask video asset as a composition layer. On each update it maps the composition time
 * into the asset's duration, decodes that frame into one reused RGBA byte buffer and uploads it as
 * the layer's texture. When the asset has audio, the constructor converts it to a PCM file, and a
 * PcmAudioPlayer seeks to the same read position as the frames. Two flags gate when that audio may
 * resume: frozen, set through setRenderEnabled, and suspended, set by onFrame and cleared by
 * onRelease. Releasing the layer pauses the player and drops it, so later calls skip the audio.
 */
package com.brarilio.segment.box;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameSourceLayer extends TLAPILayer {
    private int textureId = -1;
    private MaskVideoAsset dataSource;
    private byte[] pixels;
    private long lastFrameTime = -1L;
    private int stallCount = 0;
    private String dataPath;
    private PcmAudioPlayer player;
    private AtomicBoolean frozen = new AtomicBoolean(false);
    private AtomicBoolean suspended = new AtomicBoolean(false);
    private float audioVolume = 1.0F;

    public FrameSourceLayer(MaskVideoAsset data) {
        super(5);
        this.dataSource = data;
        this.setAssetInfo(this.dataSource.getColorPath(), this.dataSource.width, this.dataSource.height, this.dataSource.getDurationUs());
        // Multiplication binds before the shift, so this is width × height × 4 bytes, one RGBA
        // pixel each; a 720×1280 asset needs 3,686,400 bytes.
        this.pixels = new byte[this.dataSource.width * this.dataSource.height << 2];
        if (data.hasAudio()) {
            new AudioConverter();
            this.dataPath = AudioConverter.convertToPcm(this.dataSource.colorPath);
            // Without audio the PCM path stays null, and getTransitionPath hands that null on to
            // the audio writer.
            this.player = new PcmAudioPlayer(this.dataPath, this.originalDurationUs);
            this.player.flushPendingLogs();
        } else {
            this.player = null;
        }
    }

    @Override
    protected final void releaseResources() {
        super.releaseResources();
        this.onDisplayEnd();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    @Override
    protected final void setRenderEnabled(boolean enabled) {
        super.setRenderEnabled(enabled);
        this.frozen.set(enabled);
    }

    @Override
    protected final int drawLayer() {
        super.drawLayer();
        this.dataSource.waitReady();
        this.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
        return 0;
    }

    @Override
    protected final void updateTransform() {
        if (this.lastFrameTime == this.currentTimeUs && this.currentTimeUs != 0L) {
            // Post-increment means the first six matching calls fall through to a normal read.
            // From the seventh call in a row at the same nonzero time, the last decoded pixels are
            // uploaded again without a new read and the update ends early.
            if (this.stallCount++ > 5) {
                this.textureId = GlUtil.loadRawTexture(ByteBuffer.wrap(this.pixels), this.originalWidth, this.originalHeight, this.textureId);
                this.updateOutput(this.textureId);
                return;
            }
        } else {
            this.stallCount = 0;
        }

        // Loop the source: wrap the read position into its duration
        long readPts = this.currentTimeUs - this.getStartTimeOfComp();
        // Times past the duration are folded back by whole durations: with 3,000,000 µs, a read at
        // 7,500,000 becomes 1,500,000. A read exactly equal to the duration, or a negative one, is
        // left as it is.
        if (readPts > this.originalDurationUs) {
            while (readPts > this.originalDurationUs) {
                readPts -= this.originalDurationUs;
            }
        }

        // Audio restarts only when rendering is not frozen, playback is not suspended, a player
        // exists and it is not paused. A paused player stays paused here. The seek comes before
        // resume so the sound starts at the frame being shown.
        if (!this.frozen.get() && !this.suspended.get() && this.player != null && !this.player.isPaused()) {
            this.player.seekTo(readPts);
            this.player.resume();
        }

        this.dataSource.readFrame(readPts, this.pixels);
        // The id returned from the upload is kept and passed into the next upload; it starts at
        // -1.
        this.textureId = GlUtil.loadRawTexture(ByteBuffer.wrap(this.pixels), this.originalWidth, this.originalHeight, this.textureId);
        this.updateOutput(this.textureId);
        super.updateTransform();
    }

    @Override
    protected final void onDisplayEnd() {
        // Pausing here also covers releaseResources, which calls this before dropping the player.
        super.onDisplayEnd();
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    protected final void onFrame() {
        // LayerManager.setPlaying(true) lands here, and the flag blocks the audio resume in
        // updateTransform until onRelease clears it.
        this.suspended.set(true);
        if (this.player != null) {
            this.player.pause();
        }
    }

    @Override
    protected final boolean needsUpdate() {
        // True only for an unbounded display duration; LayerManager.attachAudioTracks uses this
        // result as the looping flag of the layer's audio segment.
        return this.displayDurationUs == Long.MAX_VALUE;
    }

    @Override
    public final float getAudioVolume() {
        return this.audioVolume;
    }

    @Override
    public final void getThumbnailAsync(FrameConverter2 consumer) {
        TLAPILog.e("getThumbnailAsync error. LXMVLayer not support.");
    }

    @Override
    protected final void onRelease() {
        this.suspended.set(false);
    }

    @Override
    protected final String getTransitionPath() {
        return this.dataPath;
    }

    @Override
    public final void setAudioVolume(float volume) {
        // The stored value is what getAudioVolume reports to the audio writer; a live player, if
        // present, gets it at once.
        this.audioVolume = volume;
        if (this.player != null) {
            this.player.setVolume(volume);
        }
    }
}
