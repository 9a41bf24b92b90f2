/*
 * Plays a video file through a VideoPlayerLayer that decodes into a GL texture. Each render
 * redraws that texture into an offscreen ClearableFramebuffer and passes the result on as the
 * layer's filter input. The constructor sets up the player, size, duration and looping.
 * initLayer() builds the GL resources once and wakes threads waiting on lock4. updateRender()
 * starts playback on its first call. onCreate() and onDestroy() pause the player and later resume
 * it only if it had been playing.
 */
package com.brarilio.segment.box;

import android.media.MediaPlayer;

import com.brarilio.segment.AssetInfo;
import com.brarilio.segment.graphics.gl.TextureUtils;

public final class VideoPlayerLayer2 extends TLAPICamLayer {
    private float[] transform;
    private int[] textureId;
    /**
     * Volatile and set inside lock4 with notify(), so a thread waiting on lock4 can wake and see
     * that GL resources exist.
     */
    private volatile boolean ready = false;
    private final QuadBuffers geometry = new QuadBuffers(FlipMode.DEFAULT);
    private Object lock4 = new Object();
    private ClearableFramebuffer pass = null;
    private LayerDrawer scene = null;
    private VideoPlayerLayer audioPlayer = null;
    private LayerTransform pipeline = null;
    private boolean prepared = false;
    private boolean hasNewFrame = false;
    private boolean initialized2 = false;
    private int videoWidth;
    private int videoHeight;
    private long durationUs;
    private boolean wasPlaying = false;

    public VideoPlayerLayer2(AssetInfo videoInfo) {
        super(10);
        this.audioPlayer = new VideoPlayerLayer(videoInfo.filePath);
        this.videoWidth = videoInfo.getWidth();
        this.videoHeight = videoInfo.getHeight();
        this.durationUs = videoInfo.getDurationUs();
        this.textureId = new int[1];
        super.setSource(videoInfo.filePath, videoWidth, videoHeight, durationUs);
        this.setLooping(true);
        this.pipeline = new LayerTransform(this.geometry);
    }

    @Override
    protected final int initLayer() {
        super.initLayer();

        // The base initLayer() runs on every call, but texture and framebuffer creation happen
        // only on the first.
        if (this.initialized2) {
            return 0;
        }

        this.initialized2 = true;

        // A scale type left at NONE is replaced with crop-fill before drawing starts.
        if (this.scaleType == CompositionMode.NONE) {
            this.setScaleType(CompositionMode.CROP_FILL_COMPOSITION);
        }

        this.scene = new LayerDrawer();
        this.transform = new float[16];
        // The texture is created before the player gets its id, so decoded frames land in a
        // texture this layer owns and later deletes.
        this.textureId[0] = TextureUtils.createTexture();
        this.audioPlayer.setTextureId(this.textureId[0]);

        // The framebuffer and pipeline use the composition size, and the translation centers the
        // quad; 720x1280 gives (360, 640).
        this.pass = new ClearableFramebuffer(this.layerCompWidth, this.layerCompHeight);
        this.pipeline.releaseFrame();
        this.pipeline.setScale(this.layerCompWidth, this.layerCompHeight);
        this.pipeline.setTranslation((float) this.layerCompWidth / 2.0f, (float) this.layerCompHeight / 2.0f);
        synchronized (this.lock4) {
            this.ready = true;
            this.lock4.notify();
        }

        return 0;
    }

    @Override
    protected final void updateRender() {
        if (this.audioPlayer == null) return;

        // Reset on every call.
        this.hasNewFrame = false;

        // Playback starts on the first render only, which always comes after the constructor has
        // created the player.
        if (!this.prepared) {
            this.audioPlayer.startPlayback();
            this.prepared = true;
        }

        // Fills transform, which drawLayer() below uses for this frame.
        this.audioPlayer.updateTexture(this.transform);

        // Only the red and alpha clear fields are set, both before activate().
        this.pass.clearR = 1.0f;
        this.pass.clearA = 1.0f;
        this.pass.activate();
        this.pipeline.drawLayer(this.scene, this.textureId[0], this.transform);
        GlCompat.enableAttrib(0);
        // The framebuffer's texture, not the raw video texture, becomes the layer's input.
        this.applyFilterId(this.pass.getTextureId());

        super.updateRender();
    }

    @Override
    protected final void release() {
        super.release();

        // An id of 0 means nothing to delete; resetting it keeps a second release() from deleting
        // again.
        if (textureId[0] > 0) {
            GlCompat.deleteTextures(1, this.textureId);
            textureId[0] = 0;
        }

        if (this.audioPlayer != null) {
            this.audioPlayer.release();
            this.audioPlayer = null;
        }

        if (this.pipeline != null) {
            this.pipeline = null;
        }

        if (this.pass != null) {
            this.pass.release();
            this.pass = null;
        }
    }

    public final MediaPlayer getMediaPlayer() {
        if (this.audioPlayer != null) {
            return this.audioPlayer.getPlayer();
        }
        return null;
    }

    @Override
    public final void setAudioVolume(float volume) {
        if (this.audioPlayer != null) {
            this.audioPlayer.setVolume(volume);
        }
    }

    /**
     * Reports whether initLayer() has done its one-time GL setup.
     */
    public final boolean ensureBeautyGroup() {
        return this.initialized2;
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        if (this.audioPlayer != null) {
            // The playing state is recorded before pausing, so onDestroy() resumes only a player
            // that was running.
            this.wasPlaying = this.audioPlayer.getPlayer().isPlaying();
            this.audioPlayer.getPlayer().pause();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (this.audioPlayer != null && this.wasPlaying) {
            this.audioPlayer.getPlayer().start();
        }
    }

    public final boolean isAudioReady() {
        return this.audioPlayer != null && this.audioPlayer.flushPendingLogs();
    }
}
