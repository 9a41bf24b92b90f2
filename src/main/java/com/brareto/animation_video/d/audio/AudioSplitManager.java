/*
 * Splits and removes voice clips on a timeline's audio tracks, serving as the host that VoiceClip2
 * items call back into. copyClip cuts a clip at the playhead by shortening it and inserting the
 * remainder right after it. removeClip drops an item from its group, deletes the audio track once
 * the group is empty, and notifies the listener. trackGroups is the caller's own list and is
 * changed in place.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brareto.animation_video.clip.VoiceClip2;
import com.brareto.animation_video.task.element.VoiceClip;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.List;

public class AudioSplitManager implements VoiceClip2.VoiceHost{

    private final NvsTimeline timeline;
    /**
     * One inner list per audio track; membership is tested with contains, so VoiceClip equality
     * decides which group a clip is in.
     */
    private final List<List<VoiceClip>> trackGroups;
    private final EditListener listener;

    public AudioSplitManager(NvsTimeline timeline,
                             List<List<VoiceClip>> trackGroups,
                             EditListener listener) {
        this.timeline = timeline;
        this.trackGroups = trackGroups;
        this.listener = listener;
    }

    /**
     * Returns the first group that holds the clip, or null; null makes both callers leave
     * trackGroups untouched.
     */
    private List<VoiceClip> findTrackGroup(VoiceClip voiceClip) {
        for (List<VoiceClip> trackGroup : trackGroups) {
            if (trackGroup.contains(voiceClip)) {
                return trackGroup;
            }
        }
        return null;
    }

    @Override
    public EditListener getListener() {
        return listener;
    }

    @Override
    public VoiceClip copyClip(VoiceClip voiceClip, NvsAudioClip nvsAudioClip) {
        long currentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // the split point must keep a margin of 100000 from both ends of the clip
        if (currentPosition >= (nvsAudioClip.getInPoint() + 100000L) && currentPosition <= (nvsAudioClip.getOutPoint() - 100000L)) {

            // Saved before the trim-out changes so the new clip can run from the cut to the old
            // end.
            long audioClipOutPoint = nvsAudioClip.getTrimOut();
            // Converts the playhead into source-file time. For example, in-point 1,000,000, trimIn
            // 500,000 and playhead 3,000,000 give a new trim-out of 2,500,000.
            nvsAudioClip.changeTrimOutPoint(((currentPosition - nvsAudioClip.getInPoint()) + nvsAudioClip.getTrimIn()), true);


            // The item must be a VoiceClip2, or this cast throws.
            NvsAudioTrack audioTrack = ((VoiceClip2)voiceClip).getTrack();
            // The second half goes at the next index and spans from the new trim-out to the saved
            // one, so the two halves cover the original source range.
            NvsAudioClip newNvsAudioClip = audioTrack.insertClip(nvsAudioClip.getFilePath(), nvsAudioClip.getTrimOut(), audioClipOutPoint, nvsAudioClip.getIndex() + 1);
            VoiceClip2 newVoiceClip = new VoiceClip2(nvsAudioClip.getFilePath(), audioTrack, newNvsAudioClip, this);
            // Only the left-channel gain is copied as the new clip's volume.
            newVoiceClip.setVolume(nvsAudioClip.getVolumeGain().leftVolume);


            List<VoiceClip> trackGroup = findTrackGroup(voiceClip);
            if (trackGroup != null) {
                trackGroup.add(newVoiceClip);
            }
            return newVoiceClip;
        } else {
            // Outside the margin a toast is shown and the argument itself is returned, which tells
            // the caller that no split happened.
            ToastUtils2.show("当前位置不可分割音频");
            return voiceClip;
        }
    }

    @Override
    public void removeClip(VoiceClip voiceClip) {
        List<VoiceClip> trackGroup = findTrackGroup(voiceClip);
        if (trackGroup != null) {
            trackGroup.remove(voiceClip);
            // The track is removed by its current index, and its group is dropped so later lookups
            // skip it.
            if (trackGroup.isEmpty()) {
                NvsAudioTrack voiceTrack = ((VoiceClip2)voiceClip).getTrack();
                timeline.removeAudioTrack(voiceTrack.getIndex());
                //清除该音轨关联的数据
                trackGroups.remove(trackGroup);
            }
            // The listener is notified only when the clip was found in a group.
            EditListener host = listener;
            if (host != null) {
                host.notifyChanged();
            }
        }
    }
}
