/*
 * Wraps an AudioSource for one audio file and keeps it in step with an external timeline. The
 * caller drives it by calling update with the current position: positions before startTime are
 * ignored, TimeCursor maps the rest to a source position, and the player is seeked and started
 * when it is idle or after a discontinuity, while a running player only has the target saved in
 * pendingSeek. pause, setEnded and resume gate update through pausedFlag, and resume seeks to the
 * last saved target.
 */
package com.brarilio.segment.box;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaTrack
        extends TLAPIObject {
    private String path;
    private long startTime;
    private AudioSource player;
    private boolean ended;
    private boolean playing;
    private long totalDuration;
    private TimeCursor timeMapper;
    private long maxDuration;
    private long pendingSeek;
    private AtomicBoolean muted;
    private long endPosition;
    private AtomicBoolean pausedFlag;
    private float speed;

    /**
     * 20000000L becomes maxDuration, totalDuration and the TimeCursor limit. pendingSeek starts at
     * -1, and resume only seeks when it is 0 or more.
     */
    public MediaTrack(String path) {
        this.pausedFlag = new AtomicBoolean(false);
        this.speed = 1.0F;

        this.totalDuration = 0L;

        this.startTime = 0L;

        this.pendingSeek = -1L;

        this.muted = new AtomicBoolean(false);

        this.path = path;
        long h = 20000000L;
        this.maxDuration = h;
        this.totalDuration = h;
        this.timeMapper = new TimeCursor(h);
        this.player = new AudioSource(path);
    }

    /**
     * Sets endPosition to Long.MAX_VALUE, so getPosition on a muted track returns Long.MAX_VALUE
     * minus startTime.
     */
    protected final void flushPendingLogs() {
        this.endPosition = 9223372036854775807L;
    }

    /**
     * Negative starts are ignored and the previous value is kept.
     */
    public final void setStartTime(long startTime) {
        if (startTime >= 0L) {
            this.startTime = startTime;
        }
    }

    /**
     * The flag is always stored, but looping on the cursor and the player changes only while a
     * player exists.
     */
    public final void setMuted(boolean muted) {
        this.muted.set(muted);
        if (this.player != null) {
            this.timeMapper.setLooping(muted);
            this.player.setLooping(muted);
        }
    }

    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * Checks run in a fixed order: paused, no player, position before startTime, then ended, and
     * each returns before the cursor advances. When the cursor gives a negative target while the
     * track is playing, the player's resume() is called and playing is cleared.
     */
    final void update(long position) {
        if (this.pausedFlag.get()) {
            return;
        }
        if (this.player != null) {
            if (position < this.startTime) {
                return;
            }
            if (this.ended) {
                this.player.resume();
                this.playing = false;
                return;
            }
            // The cursor gets the offset from startTime; position 5,000 with startTime 2,000 asks
            // for 3,000.
            long target = this.timeMapper.nextPosition(position - this.startTime);
            if (target >= 0L)
                if (!this.player.isPlaying()) {
                    this.player.seekTo(target);
                    this.player.start16();
                    this.playing = true;
                } else if (this.timeMapper.discontinuity.get()) {
                    this.timeMapper.discontinuity.set(false);
                    this.player.seekTo(target);
                    this.player.start16();
                    this.playing = true;
                } else {
                    // A running player without a discontinuity is left alone, and the target is
                    // kept for resume to seek to.
                    this.pendingSeek = target;
                }
            else if (this.playing) {
                this.player.resume();
                this.playing = false;
            }
        }
    }

    /**
     * Ending also sets pausedFlag, so later update calls return at the first check until resume
     * clears it.
     */
    protected final void setEnded(boolean ended) {
        this.ended = ended;
        if (ended) {
            this.pausedFlag.set(true);
            this.player.resume();
        }
    }

    public final long getPosition() {
        if (this.muted.get()) {
            return this.endPosition - this.startTime;
        }
        return this.totalDuration;
    }

    public final long getMaxDuration() {
        return this.maxDuration;
    }

    protected final String getPath() {
        if (this.player != null) {
            return this.player.getResult();
        }
        return null;
    }

    protected final boolean isMuted() {
        return this.muted.get();
    }

    /**
     * Acts only when not already paused and a player exists, so repeated calls do nothing.
     */
    protected final void pause() {
        if ((!this.pausedFlag.get()) && (this.player != null)) {
            this.pausedFlag.set(true);
            this.player.resume();
        }
    }

    /**
     * Clears the flag and seeks to any saved target but does not start the player; a later update
     * starts it if it is not playing.
     */
    protected final void resume() {
        if ((this.pausedFlag.get()) && (this.player != null)) {
            this.pausedFlag.set(false);
            if (this.pendingSeek >= 0L) {
                this.player.seekTo(this.pendingSeek);
            }
        }
    }

    public final float getVolume() {
        return this.player != null ? this.player.getVolume() : 1.0F;
    }

    public final float getSpeed() {
        return this.speed;
    }

    /**
     * After release the player is null, so update, pause and resume do nothing, getPath returns
     * null and getVolume returns 1.0.
     */
    @Override
    public final void release() {
        super.release();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }
}
