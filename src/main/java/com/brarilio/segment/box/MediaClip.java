/*
 * Plays one VideoSource as a timeline clip with a trim range, speed, reverse and audio. render
 * maps a timeline time to a clip position and draws through a FrameRenderer. Once the asset is
 * transcoding, it draws through a ClipLayer built from the transcoder instead. render also starts
 * the AudioSource when conditions allow, then returns the texture id to composite. onPause,
 * setAudioMuted and onResume drive the seeking flag that gates audio start. setSpeed and
 * setAudioVolume manage audio gain.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaClip extends TLAPIObject {
    public AtomicBoolean reversed;
    public float speed;
    private long startOffset;
    private long endOffset;
    /**
     * The asset's frame interval; a new frame is drawn only after the position moves by more than
     * this.
     */
    private final long tolerance;
    private final long totalDuration;
    private int bufferState;
    private FrameRenderer videoSource;
    private AudioSource audioSource;
    private ClipLayer layer;
    private float volume;
    /**
     * Audio volume remembered while speed is not 1, and restored when it returns to 1.
     */
    private float savedVolume;
    private VideoSource asset;
    private long lastPosition;
    /**
     * True after onPause or setAudioMuted until onResume; while it is set, render does not start
     * audio.
     */
    private AtomicBoolean seeking;
    private boolean muted;

    public MediaClip(VideoSource asset) {
        this.startOffset = 0L;
        this.endOffset = 9223372036854775807L;
        this.speed = 1.0F;
        this.reversed = new AtomicBoolean(false);
        this.bufferState = 0;
        this.videoSource = null;
        this.layer = null;
        this.volume = 1.0F;
        this.savedVolume = 1.0F;
        this.lastPosition = -1L;
        this.seeking = new AtomicBoolean(false);
        this.muted = false;
        this.asset = asset;
        this.videoSource = new FrameRenderer(asset);
        this.totalDuration = asset.getDurationUs();
        this.startOffset = 0L;
        this.endOffset = this.totalDuration;
        this.tolerance = asset.getFrameIntervalUs();

        // Audio is opened from the asset's file path, and only when the asset reports an audio
        // path.
        if(asset.getAudioPath() != null) {
            this.audioSource = new AudioSource(asset.info.filePath);
        } else {
            this.audioSource = null;
        }

    }

    protected final int flushPendingLogs() {
        if(this.videoSource != null) {
            this.videoSource.initialize();
        } else if(this.layer != null) {
            this.layer.drawLayer();
        }

        return 0;
    }

    protected final int render(long time) {
        // Once the asset is transcoding, the frame renderer is destroyed and replaced by a
        // ClipLayer for good.
        if(this.layer == null && this.asset.isTranscoding()) {
            if(this.videoSource != null) {
                this.videoSource.destroy();
                this.videoSource = null;
            }

            this.layer = new ClipLayer(this.asset.getTranscoder());
            this.layer.drawLayer();
        }

        long position = this.startOffset + time;
        if(this.speed > 0.0F) {
            // Speed scales the offset into the range: start 2,000,000 µs, time 1,000,000 and speed
            // 2 give 4,000,000.
            position = (long)((float)(position - this.startOffset) * this.speed) + this.startOffset;
        }

        long rangeLength = this.endOffset - this.startOffset;

        // Past the end of the range: wrap the time back into it.
        if(position > this.endOffset) {
            // Speed is not reapplied after wrapping. With start 0, end 5,000,000, time 12,000,000
            // and speed 1, time drops to 7,000,000 and then to 2,000,000, which becomes the
            // position. A zero-length range skips the loop.
            while(time > rangeLength && rangeLength > 0L) {
                time -= rangeLength;
            }
            position = this.startOffset + time;
        }

        if(this.reversed.get()) {
            // Mirrors the position within the range: start 1,000,000, end 6,000,000 and position
            // 2,000,000 give 5,000,000.
            position = this.endOffset - position + this.startOffset;
        }

        // Draws on the first call, then only on larger moves; with a tolerance of 33,333 µs, a
        // move of 20,000 µs reuses the last frame.
        if(this.lastPosition == -1L || ThreadUtils2.abs(this.lastPosition - position) > this.tolerance) {
            if(this.videoSource != null) {
                this.videoSource.loadFrame(position, this.seeking.get() && !this.muted);
            } else if(this.layer != null) {
                this.layer.renderFrame(position);
            }

            this.lastPosition = position;
        }

        // Audio starts only at speed exactly 1, when unmuted, not seeking and not already playing.
        // Once it plays it runs on its own and is not re-seeked here.
        if(!this.muted && !this.seeking.get() && this.audioSource != null && !this.audioSource.isPlaying() && this.speed == 1.0F) {
            if(this.reversed.get()) {
                // The reversed audio runs from the end, so its offset is totalDuration minus the
                // position, clamped at 0.
                position = this.totalDuration - position;
                if(position < 0L) {
                    position = 0L;
                }

                this.audioSource.seekTo(position);
            } else {
                this.audioSource.seekTo(position);
            }

            this.audioSource.start16();
        }

        if(this.videoSource != null) {
            this.videoSource.updateFrame();
        }


        // Returns -1 when neither source exists, e.g. after release.
        if(this.videoSource != null) {
            this.videoSource.draw();
            return this.videoSource.getTextureId();
        } else {
            return this.layer != null?this.layer.getTextureId():-1;
        }
    }

    /**
     * Leaving speed 1 saves the current audio volume and silences the audio; returning to 1
     * restores it. For example, volume 0.8, then speeds 2, 3 and 1, gives back 0.8, because only
     * the change away from 1 saves.
     */
    public final void setSpeed(float speed) {
        float previousSpeed = this.speed;
        this.speed = speed;
        if(this.audioSource != null) {
            if(speed != 1.0F) {
                if(previousSpeed == 1.0F) {
                    this.savedVolume = this.audioSource.getVolume();
                }
                this.volume = 0.0F;
                this.audioSource.setVolume(0.0F);
            } else {
                this.volume = this.savedVolume;
                this.audioSource.setVolume(this.volume);
            }
        }

    }

    public final void setRange(long start, long end) {
        // End is clamped to the total duration. A range that is empty, reversed or starts below 0
        // is ignored, and the old range stays.
        if(end > this.totalDuration) {
            end = this.totalDuration;
        }

        if(end > start && start >= 0L) {
            this.endOffset = end;
            this.startOffset = start;
        }
    }

    protected final void setVisible(boolean visible) {
        // Frames are prepared ahead only for clips shorter than 300,000,000 µs (300 s).
        if(this.videoSource != null && visible && this.totalDuration < 300000000L) {
            this.videoSource.prepare();
        }
    }

    public final String getAudioPath() {
        // May block while audio decoding finishes and the WAV is built.
        return this.audioSource != null?this.audioSource.getResult():null;
    }

    public final void setAudioVolume(float volume) {
        if(this.audioSource != null) {
            this.audioSource.setVolume(volume);
        }
        this.volume = volume;
    }

    public final void setReverse(boolean reverse) {
        // Performs the same switch from frame renderer to ClipLayer as render.
        if(this.layer == null && this.asset.isTranscoding()) {
            if(this.videoSource != null) {
                this.videoSource.destroy();
                this.videoSource = null;
            }

            this.layer = new ClipLayer(this.asset.getTranscoder());
            this.layer.drawLayer();
        }

        if(this.audioSource != null) {
            // May block until audio decoding finishes, before the reversed copy is made.
            this.audioSource.setUseTranslated(reverse);
        }

        this.reversed.set(reverse);
    }

    public final long getStartOffset() {
        return this.startOffset;
    }

    public final void setAudioMuted(boolean muted) {
        this.muted = muted;
        if(this.audioSource != null) {
            // Both muting and unmuting pause audio and set seeking, so audio restarts in render
            // only after onResume.
            this.audioSource.resume();
            this.seeking.set(true);
        }
    }

    public final long getEndOffset() {
        return this.endOffset;
    }

    public final void resetSource() {
        if(this.videoSource != null) {
            this.videoSource.stop();
        }
    }

    public final float getVolume() {
        return this.volume;
    }

    protected final void onPause() {
        this.seeking.set(true);
        if(this.audioSource != null) {
            this.audioSource.resume();
        }
    }

    protected final void onResume() {
        this.seeking.set(false);
    }

    /**
     * Each source is released and set to null, so a second call does nothing.
     */
    @Override
    public final void release() {
        if(this.audioSource != null) {
            this.audioSource.release();
            this.audioSource = null;
        }

        if(this.videoSource != null) {
            this.videoSource.destroy();
            this.videoSource = null;
        }

        if(this.layer != null) {
            this.layer.releaseResources();
            this.layer = null;
        }
    }
}
