package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a track keeps its
 * clips in timeline order; appended and inserted clips sit end to end, added ones where asked.
 */
public abstract class NvsTrack<C extends NvsClip> {
    final NvsTimeline timeline;
    final List<C> clips = new ArrayList<>();
    private NvsVolume volume = new NvsVolume(1, 1);

    NvsTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    /** A new clip of the file from trimIn to trimOut (-1: to the end), or null if the file is no media. */
    abstract C newClip(String path, long trimIn, long trimOut);

    public abstract int getIndex();

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).outPoint;
    }

    public int getClipCount() {
        return clips.size();
    }

    public C getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public C getClipByTimelinePosition(long position) {
        for (C clip : clips) {
            if (position >= clip.inPoint && position < clip.outPoint) {
                return clip;
            }
        }
        return null;
    }

    public C appendClip(String path) {
        return appendClip(path, 0, -1);
    }

    public C appendClip(String path, long trimIn, long trimOut) {
        return place(newClip(path, trimIn, trimOut), clips.size(), getDuration());
    }

    public C insertClip(String path, int clipIndex) {
        return insertClip(path, 0, -1, clipIndex);
    }

    public C insertClip(String path, long trimIn, long trimOut, int clipIndex) {
        if (clipIndex < 0 || clipIndex > clips.size()) {
            return null;
        }
        C clip = newClip(path, trimIn, trimOut);
        long at = clipIndex < clips.size() ? clips.get(clipIndex).inPoint : getDuration();
        if (clip != null) {
            shiftFrom(clipIndex, clip.timelineLength());
        }
        return place(clip, clipIndex, at);
    }

    public C addClip(String path, long inPoint) {
        return addClip(path, inPoint, 0, -1);
    }

    /**
     * Puts the clip at inPoint. A clip that inPoint falls inside is split there; the clips from
     * inPoint on move back by the new clip's length.
     */
    public C addClip(String path, long inPoint, long trimIn, long trimOut) {
        C clip = newClip(path, trimIn, trimOut);
        if (clip == null || inPoint < 0) {
            return null;
        }
        int index = 0;
        while (index < clips.size() && clips.get(index).outPoint <= inPoint) {
            index++;
        }
        if (index < clips.size()) {
            C at = clips.get(index);
            if (at.inPoint < inPoint) {
                splitAt(index, inPoint);
                index++;
            }
            shiftFrom(index, clip.timelineLength());
        }
        return place(clip, index, inPoint);
    }

    private void splitAt(int index, long position) {
        C first = clips.get(index);
        long fileCut = first.trimIn + Math.round((position - first.inPoint) * first.speed);
        C second = newClip(first.filePath, fileCut, first.trimOut);
        second.speed = first.speed;
        first.trimOut = fileCut;
        first.outPoint = position;
        place(second, index + 1, position);
    }

    private C place(C clip, int index, long inPoint) {
        if (clip == null) {
            return null;
        }
        clip.track = this;
        clip.inPoint = inPoint;
        clip.outPoint = inPoint + clip.timelineLength();
        clips.add(index, clip);
        return clip;
    }

    /** Moves the clips from index on by delta. */
    void shiftFrom(int index, long delta) {
        for (int i = index; i < clips.size(); i++) {
            clips.get(i).inPoint += delta;
            clips.get(i).outPoint += delta;
        }
    }

    void shiftAfter(NvsClip clip, long delta) {
        shiftFrom(clips.indexOf(clip) + 1, delta);
    }

    /** Without keepSpace the clips after it close the gap. */
    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipIndex < 0 || clipIndex >= clips.size()) {
            return false;
        }
        C clip = clips.remove(clipIndex);
        clip.track = null;
        if (!keepSpace) {
            shiftFrom(clipIndex, -(clip.outPoint - clip.inPoint));
        }
        removed(clip);
        return true;
    }

    void removed(C clip) {
    }

    public boolean removeAllClips() {
        while (!clips.isEmpty()) {
            removeClip(clips.size() - 1, true);
        }
        return true;
    }

    /** Moves the clip's in point (its out point stays) and trims the file to match. */
    public long changeInPoint(int clipIndex, long newInPoint) {
        C clip = getClipByIndex(clipIndex);
        if (clip == null) {
            return -1;
        }
        long low = clipIndex > 0 ? clips.get(clipIndex - 1).outPoint : 0;
        long in = Math.max(Math.max(low, newInPoint), clip.inPoint - Math.round(clip.trimIn / clip.speed));
        in = Math.min(in, clip.outPoint - 1);
        clip.trimIn += Math.round((in - clip.inPoint) * clip.speed);
        clip.inPoint = in;
        return in;
    }

    /** Moves the clip's out point (its in point stays) and trims the file to match. */
    public long changeOutPoint(int clipIndex, long newOutPoint) {
        C clip = getClipByIndex(clipIndex);
        if (clip == null) {
            return -1;
        }
        long high = clipIndex + 1 < clips.size() ? clips.get(clipIndex + 1).inPoint : Long.MAX_VALUE;
        long out = Math.max(clip.inPoint + 1, Math.min(newOutPoint, high));
        clip.changeTrimOutPoint(clip.trimIn + Math.round((out - clip.inPoint) * clip.speed), false);
        return clip.outPoint;
    }

    /** Puts the clip at another index; the clips from the first index touched on sit end to end. */
    public boolean moveClip(int fromIndex, int toIndex) {
        if (fromIndex < 0 || fromIndex >= clips.size() || toIndex < 0 || toIndex >= clips.size()) {
            return false;
        }
        int first = Math.min(fromIndex, toIndex);
        long at = clips.get(first).inPoint;
        clips.add(toIndex, clips.remove(fromIndex));
        for (int i = first; i < clips.size(); i++) {
            C clip = clips.get(i);
            clip.inPoint = at;
            clip.outPoint = at + clip.timelineLength();
            at = clip.outPoint;
        }
        return true;
    }

    public void setVolumeGain(float left, float right) {
        volume = new NvsVolume(left, right);
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(volume.leftVolume, volume.rightVolume);
    }
}
