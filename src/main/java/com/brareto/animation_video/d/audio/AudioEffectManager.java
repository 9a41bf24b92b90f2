/*
 * Splits and removes sound clips on behalf of AudioClip2 clips. It keeps a list of groups, and
 * each group holds the clips of one audio track. copyClip cuts the SDK clip at the playhead and
 * inserts the remainder as a new clip in the same group. removeClip drops a clip, removes the
 * whole audio track and its group once the group is empty, and then notifies the listener.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brareto.animation_video.clip.AudioClip2;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.List;

/**
 * 音效管理器
 */
public class AudioEffectManager implements AudioClip2.AudioClipHost {
    private final NvsTimeline timeline;
    private final EditListener callback;

    /**
     * 音效分组，每组对应一条音轨上的片段
     */
    private final List<List<SoundClip>> clipGroups;

    public AudioEffectManager(NvsTimeline timeline, List<List<SoundClip>> clipGroups, EditListener callback) {
        this.timeline = timeline;
        this.clipGroups = clipGroups;
        this.callback = callback;
    }

    /**
     * 根据音效找到其所在的组
     *
     * @param effect 音效
     * @return 音效组
     */
    private List<SoundClip> findClipGroup(SoundClip effect) {
        for (List<SoundClip> clipGroup : clipGroups) {
            if (clipGroup.contains(effect)) {
                return clipGroup;
            }
        }
        // Membership is tested with contains, so equals decides the match. An effect that belongs
        // to no group yields null, and both callers then do nothing.
        return null;
    }

    @Override
    public EditListener getListener() {
        return callback;
    }

    /**
     * 分割一个音效
     *
     * @param effect  SoundClip
     * @param clip    SDK片段
     * @param audioTrack 音轨
     * @return 新分割的片段
     */
    @Override
    public SoundClip copyClip(SoundClip effect, NvsAudioClip clip, NvsAudioTrack audioTrack) {
        List<SoundClip> clips = findClipGroup(effect);
        if (clips == null) {
            return null;
        }
        long currentTime = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // The playhead must sit more than 100000 units inside both ends. For in 2,000,000 and out
        // 5,000,000, only 2,100,000 to 4,900,000 is accepted. On refusal the original effect is
        // returned rather than null.
        if (currentTime < clip.getInPoint() + 100000 || currentTime > clip.getOutPoint() - 100000) {
            //当前位置距离片段边界过近时不做分割
            ToastUtils2.showShort("当前位置不能添加音效");
            return effect;
        }
        // The old trim-out is captured before the SDK clip is shortened, because the new clip
        // needs it as its end.
        long outPoint = clip.getTrimOut();
        // Converts the playhead into source time. For inPoint 2,000,000, trimIn 500,000 and
        // playhead 3,000,000, the new trim-out is 1,500,000.
        long newTrimOutPoint = currentTime - clip.getInPoint() + clip.getTrimIn();
        clip.changeTrimOutPoint(newTrimOutPoint, true);

        // The new clip covers source range [new trim-out, old trim-out]. Index + 1 places it right
        // after the shortened clip on the same track.
        NvsAudioClip newSdk = audioTrack.insertClip(clip.getFilePath(), clip.getTrimOut(), outPoint, clip.getIndex() + 1);
        AudioClip2 effect2 = new AudioClip2(effect.getName(), audioTrack, newSdk, this);
        // Only the left channel gain is carried over to the new clip.
        effect2.setVolume(clip.getVolumeGain().leftVolume);
        clips.add(effect2);
        return effect2;
    }

    @Override
    public void removeClip(SoundClip effect, NvsAudioTrack audioTrack) {
        List<SoundClip> clips = findClipGroup(effect);
        if (clips == null) {
            return;
        }

        clips.remove(effect);
        //组内已无片段时移除整条音轨
        if (clips.isEmpty()) {
            audioTrack.removeAllClips();
            timeline.removeAudioTrack(audioTrack.getIndex());
            clipGroups.remove(clips);
        }

        if (callback != null) {
            callback.notifyChanged();
        }
    }
}
