package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a clip of a track. It
 * keeps its file, its trim (file time) and its place on the timeline, in microseconds; the
 * timeline length of a clip is (trimOut - trimIn) / speed.
 */
public class NvsClip extends NvsFx {
    NvsTrack<?> track;
    final String filePath;
    /** The longest trim out the file allows (a picture has no end). */
    final long fileDuration;
    long trimIn;
    long trimOut;
    long inPoint;
    long outPoint;
    double speed = 1;
    private NvsVolume volume = new NvsVolume(1, 1);
    private boolean loopAudio;

    NvsClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.fileDuration = fileDuration;
        this.trimIn = Math.max(0, trimIn);
        this.trimOut = Math.max(this.trimIn, Math.min(trimOut, fileDuration));
    }

    /** The file's length, or no limit when Android cannot tell it. */
    static long limit(NvsAVFileInfo info) {
        return info.getDuration() > 0 ? info.getDuration() : Long.MAX_VALUE;
    }

    long timelineLength() {
        return Math.round((trimOut - trimIn) / speed);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return track == null ? -1 : track.clips.indexOf(this);
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    /**
     * Moves the trim in. With affectSibling the in point stays and the clips after it move with the
     * new end; without, the out point stays and the in point moves.
     * @return the trim in now
     */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        long t = Math.max(0, Math.min(newTrimIn, trimOut - 1));
        long oldOut = outPoint;
        trimIn = t;
        if (affectSibling) {
            outPoint = inPoint + timelineLength();
            if (track != null) {
                track.shiftAfter(this, outPoint - oldOut);
            }
        } else {
            inPoint = outPoint - timelineLength();
        }
        return trimIn;
    }

    /**
     * Moves the trim out; the in point stays, and with affectSibling the clips after it move with
     * the new end.
     * @return the trim out now
     */
    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        long t = Math.max(trimIn + 1, Math.min(newTrimOut, fileDuration));
        long oldOut = outPoint;
        trimOut = t;
        outPoint = inPoint + timelineLength();
        if (affectSibling && track != null) {
            track.shiftAfter(this, outPoint - oldOut);
        }
        return trimOut;
    }

    public void setVolumeGain(float left, float right) {
        volume = new NvsVolume(left, right);
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(volume.leftVolume, volume.rightVolume);
    }

    public void setLoopAudio(boolean loop) {
        loopAudio = loop;
    }
}
