/*
 * Wraps one clip on an NVS audio track as a sound element of the editing model. Interface times
 * are 1000 times coarser than the SDK's: getters divide by 1000 and offsets are multiplied by
 * 1000. Moving the clip or swapping its media re-adds it to the track, points the wrapper at the
 * new SDK clip and carries the volume across. If re-adding fails, the host is asked to drop the
 * wrapper. After a successful edit, the host's edit listener, when present, is told that the scene
 * changed.
 */
package com.brareto.animation_video.clip;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsVolume;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.engine.draft.SoundDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;

/**
 * <p>音频片段</p>
 **/
public class AudioClip2 implements SoundClip {
    /**
     * The id comes from the counter shared with overlay items, so it does not collide with ids
     * handed out to overlays in this process.
     */
    private final int clipId = BaseOverlayItem.idCounter.addAndGet(1);
    private final NvsAudioTrack track;
    private final AudioClipHost host;
    /**
     * Length of the placed media in SDK units, taken as out point minus in point at construction
     * and again in setPaths. Trims made through setRange do not update it.
     */
    private long maxDuration;
    private String name;
    /**
     * Replaced on every re-add, so an SDK clip reference held elsewhere goes stale after
     * setInPoint or setPaths.
     */
    private NvsAudioClip clip;

    public AudioClip2(String name, NvsAudioTrack track, NvsAudioClip clip, AudioClipHost host) {
        this.name = name;
        this.track = track;
        this.host = host;
        this.clip = clip;
        this.maxDuration = clip.getOutPoint() - clip.getInPoint();
    }

    public interface AudioClipHost {
        EditListener getListener();

        SoundClip copyClip(SoundClip source, NvsAudioClip clip, NvsAudioTrack newTrack);

        void removeClip(SoundClip clip, NvsAudioTrack track);
    }

    @Override
    public void setInPoint(long offset) {
        // The offset is a delta in interface units. For example, an offset of 500 moves an SDK in
        // point of 2,000,000 to 2,500,000.
        long inPoint = clip.getInPoint() + offset * 1000;
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        float volume = getVolume();
        String filePath = clip.getFilePath();
        // Every clip on this track is removed, not only this one, before the clip is added back at
        // the shifted position.
        track.removeAllClips();
        clip = track.addClip(filePath, inPoint, trimIn, trimOut);
        if (clip == null) {
            // Put the clip back at its previous in point.
            clip = track.addClip(filePath, inPoint - offset * 1000, trimIn, trimOut);
        }
        // Reached only when both the shifted and the original placement returned null.
        if (clip == null) {
            //片段已从轨道移除，只需通知移除
            host.removeClip(this, track);
            return;
        }
        // The re-added clip does not keep the old gain, so the volume read before removal is
        // applied again to both channels.
        clip.setVolumeGain(volume, volume);
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    @Override
    public void setRange(long inPoint, long outPoint) {
        // Both arguments are deltas, and a zero delta leaves that end alone. Only ends that
        // actually move are sent to the track, addressed by the clip's current index.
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

    @Override
    public void bindDraft(SoundDraft clip) {
        // Only the volume is taken from the draft. Position and trims stay as they were when the
        // clip was added.
        setVolume(clip.volume);
    }

    @Override
    public SoundClip setPaths(String name, String path) {
        this.name = name;
        long inPoint = clip.getInPoint();
        float volume = getVolume();
        //首先记录入点，音量，然后删除片段重新添加
        track.removeClip(clip.getIndex(), false);
        // The new file is added at the old in point with no trim values, so its length comes from
        // the new media.
        clip = track.addClip(path, inPoint);
        if (clip == null) {
            //片段已从轨道移除，只需通知移除
            host.removeClip(this, track);
            return null;
        }
        // The maximum length is recomputed because the media changed.
        maxDuration = clip.getOutPoint() - clip.getInPoint();
        //恢复音量
        setVolume(volume);
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
        return this;
    }

    public NvsAudioTrack getTrack() {
        return track;
    }

    @Override
    public SoundDraft outputDraft() {
        SoundDraft clip = new SoundDraft();
        clip.name = this.name;//名称
        clip.volume = getVolume();//音量
        clip.asset = this.clip.getFilePath();//路径
        //剪切、时间
        clip.axis = new AxisDraft(this);
        return clip;
    }

    @Override
    public SoundClip copy() {
        return host.copyClip(this, this.clip, this.track);
    }

    @Override
    public void delete() {
        // The clip is taken off the track before the host is told, so the host sees it already
        // gone.
        track.removeClip(clip.getIndex(), false);
        host.removeClip(this, track);
    }

    @Override
    public long getDuration() {
        // Integer division truncates. For example, 1,999,999 SDK units reports as 1999.
        return (clip.getOutPoint() - clip.getInPoint()) / 1000;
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
    public long getMaxDuration() {
        return maxDuration / 1000;
    }

    @Override
    public String getName() {
        return name;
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
        NvsVolume volumeGain = clip.getVolumeGain();
        // A missing gain object reads as volume 0. Only the left channel is read, which matches
        // setVolume writing the same value to both channels.
        return volumeGain != null ? volumeGain.leftVolume : 0;
    }

    @Override
    public void setVolume(float volume) {
        clip.setVolumeGain(volume, volume);
    }
}
