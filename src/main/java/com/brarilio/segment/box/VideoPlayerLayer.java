/*
 * Plays a video file through MediaPlayer into a SurfaceTexture bound to a GL texture. The
 * constructor prepares the player asynchronously, and VideoPreparedListener starts looping
 * playback once it is ready. setTextureId attaches the decoder output to a texture, and
 * updateTexture latches the newest frame with its transform. onFrameAvailable records that a frame
 * arrived, which flushPendingLogs reports.
 */
package com.brarilio.segment.box;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoPlayerLayer extends TLAPIObject implements SurfaceTexture.OnFrameAvailableListener {
    private final Object lock = new Object();
    MediaPlayer player;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private AtomicBoolean frameAvailable = new AtomicBoolean(false);
    private boolean started = false;
    private long unusedTime = 0;
    private AtomicBoolean startRequested = new AtomicBoolean(false);
    float volume = 1.0f;

    public VideoPlayerLayer(String str) {
        this.player = new MediaPlayer();
        try {
            this.player.setDataSource(str);
            this.player.setOnPreparedListener(new VideoPreparedListener(this));
            this.player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            TLAPILog.e(" media player set data source error. path is :" + str);
        }
    }

    public final void setVolume(float volume) {
        this.volume = volume;
        // Before playback has started the volume is only stored, for startPlayback or the prepared
        // listener to apply.
        if (this.player != null && this.started) {
            this.player.setVolume(volume, volume);
        }
    }

    protected final void setTextureId(int textureId) {
        SurfaceTexture oldTexture = this.surfaceTexture;
        Surface oldSurface = this.surface;
        // The new surface goes to the player before the old one is released, so the player never
        // points at a released surface.
        this.surfaceTexture = new SurfaceTexture(textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(this.surfaceTexture);
        this.player.setSurface(this.surface);
        if (oldSurface != null) {
            oldSurface.release();
        }
        if (oldTexture != null) {
            oldTexture.release();
        }
        // Clearing startRequested lets the next startPlayback start the player again for this
        // texture.
        this.startRequested.set(false);
        this.startRequested.set(false);
    }

    protected final void updateTexture(float[] fArr) {
        // updateTexImage must run on the thread whose GL context owns the texture, and fArr needs
        // room for the 16-element matrix.
        if (this.surfaceTexture != null) {
            SurfaceTexture surfaceTexture2 = this.surfaceTexture;
            surfaceTexture2.updateTexImage();
            surfaceTexture2.getTransformMatrix(fArr);
        }
    }

    public final boolean flushPendingLogs() {
        // Set by onFrameAvailable and never cleared in this class, so it stays true once a first
        // frame has arrived.
        return this.frameAvailable.get();
    }

    protected final MediaPlayer getPlayer() {
        return this.player;
    }

    protected final void startPlayback() {
        synchronized (this.lock) {
            // The lock and startRequested make repeated calls start the player once per texture
            // binding; after release the player is null and nothing happens.
            if (!this.startRequested.get() && this.player != null) {
                this.player.setVolume(this.volume, this.volume);
                this.player.start();
                this.startRequested.set(true);
                this.started = true;
            }
        }
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable.set(true);
    }

    @Override
    public final void release() {
        if (this.player != null) {
            // The player goes first, then the surface and texture it rendered into.
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }
}
