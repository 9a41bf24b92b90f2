/*
 * Wraps one clip on a voice recording audio track, with interface times 1000 times coarser than
 * the SDK's. A move removes just this clip and adds it back at the new in point with its trims and
 * volume. Range edits change the ends through the track by index. Both kinds of edit notify the
 * host's edit listener when there is one. A draft carries volume, file path and range, and
 * bindDraft restores only the volume.
 */
package com.brareto.animation_video.clip;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.animation_video.engine.draft.VoiceDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;

/**
 * <p>收音轨片段</p>
 **/
public class VoiceClip2 implements VoiceClip {
    /**
     * The id comes from the counter shared with overlay items.
     */
    private final int clipId = BaseOverlayItem.idCounter.addAndGet(1);
    /**
     * Fixed at construction and returned by getFilePath. Drafts and setInPoint read the path from
     * the live SDK clip instead.
     */
    private final String filePath;
    private final NvsAudioTrack track;
    private final VoiceHost host;
    private NvsAudioClip clip;

    public VoiceClip2(String filePath, NvsAudioTrack track, NvsAudioClip clip, VoiceHost host) {
        this.filePath = filePath;
        this.track = track;
        this.host = host;
        this.clip = clip;
    }

    public interface VoiceHost {
        EditListener getListener();

        VoiceClip copyClip(VoiceClip source, NvsAudioClip clip);

        void removeClip(VoiceClip clip);
    }

    @Override
    public void setInPoint(long offset) {
        long inPoint = clip.getInPoint() + offset * 1000;
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        float volume = getVolume();
        String filePath = clip.getFilePath();
        // Unlike AudioClip2, only this clip is removed, by its index. The trims are kept, so the
        // same portion of the recording plays at the new position.
        track.removeClip(clip.getIndex(), false);
        clip = track.addClip(filePath, inPoint, trimIn, trimOut);
        // The re-added clip gets back the volume read before removal, on both channels.
        clip.setVolumeGain(volume, volume);
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    @Override
    public void setRange(long inPoint, long outPoint) {
        // Both arguments are deltas, and only ends that actually move are sent. For example, an
        // inPoint of -200 moves the in point 200,000 SDK units earlier.
        long infPoint1 = clip.getInPoint() + inPoint * 1000;
        long outPoint1 = clip.getOutPoint() + outPoint * 1000;
        if (infPoint1 != clip.getInPoint()) {
            track.changeInPoint(clip.getIndex(), infPoint1);
        }
        if (outPoint1 != clip.getOutPoint()) {
            track.changeOutPoint(clip.getIndex(), outPoint1);
        }
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    public NvsAudioTrack getTrack() {
        return track;
    }

    @Override
    public VoiceDraft outputDraft() {
        VoiceDraft clip = new VoiceDraft();
        clip.volume = getVolume();//音量
        clip.filePath = this.clip.getFilePath();//路径
        clip.axis = new AxisDraft(this);
        return clip;
    }

    @Override
    public VoiceClip copy() {
        return host.copyClip(this, clip);
    }

    @Override
    public void delete() {
        // The clip leaves the track before the host is told.
        track.removeClip(clip.getIndex(), true);
        host.removeClip(this);
    }

    @Override
    public long getDuration() {
        return (clip.getOutPoint() - clip.getInPoint()) / 1000;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getId() {
        return clipId;
    }

    @Override
    public long getInPoint() {
        return clip.getInPoint() / 1000;
    }

    @Override
    public long getOutPoint() {
        return clip.getOutPoint() / 1000;
    }

    @Override
    public long getTrimIn() {
        return clip.getTrimIn() / 1000;
    }

    @Override
    public long getTrimOut() {
        return clip.getTrimOut() / 1000;
    }

    @Override
    public float getVolume() {
        // Only the left channel is read. setVolume writes the same value to both channels, so the
        // left value stands for both.
        return clip.getVolumeGain().leftVolume;
    }

    @Override
    public void bindDraft(VoiceDraft clip) {
        setVolume(clip.volume);
    }

    @Override
    public void setVolume(float volume) {
        clip.setVolumeGain(volume, volume);
    }
}
