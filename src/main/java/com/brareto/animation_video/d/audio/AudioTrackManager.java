/*
 * Keeps the audio parts of an NvsTimeline in step with the editor's clip lists: music on audio
 * track 0, and each added sound or voice on an audio track of its own. Music clips go into a list
 * handed in by the caller. Sounds and voices are kept as rows, one list per track, and these row
 * lists are shared with AudioEffectManager and AudioSplitManager. The get...RowDrafts methods turn
 * rows into drafts and the restore...Rows methods rebuild tracks and rows from drafts. Adds place
 * clips at the playhead and notify the EditListener.
 */
package com.brareto.animation_video.d.audio;

import android.text.TextUtils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brareto.animation_video.clip.AudioClip2;
import com.brareto.animation_video.clip.MusicClip;
import com.brareto.animation_video.clip.VoiceClip2;
import com.brareto.animation_video.engine.draft.SoundDraft;
import com.brareto.animation_video.engine.draft.VoiceDraft;
import com.brareto.animation_video.engine.draft.row.SoundRowDraft;
import com.brareto.animation_video.engine.draft.row.VoiceRowDraft;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.timeline.draft.AudioTrackDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频轨管理
 *
 */

public class AudioTrackManager implements AudioTrackDraft, MusicClip.AudioHost {

    /**
     * Owned by the caller: addMusic and splitClip append to it and discard removes from it.
     */
    private final List<com.brareto.animation_video.task.element.MusicClip> clips;
    private final NvsTimeline timeline;
    /**
     * One inner list per appended audio track; each sound row maps to exactly one track.
     */
    private final List<List<SoundClip>> soundRows;
    private final List<List<com.brareto.animation_video.task.element.VoiceClip>> voiceRows;
    private final AudioClip2.AudioClipHost soundAdapter;
    private EditListener listener;
    private final VoiceClip2.VoiceHost voiceAdapter;

    public AudioTrackManager(NvsTimeline timeline, List<com.brareto.animation_video.task.element.MusicClip> clips, EditListener listener) {
        this.clips = clips;
        this.timeline = timeline;
        this.listener = listener;
        soundRows = new ArrayList<>();
        voiceRows = new ArrayList<>();
        // Both adapters get the same row lists this class fills, so clips they manage see the rows
        // built here.
        soundAdapter = new AudioEffectManager(timeline, soundRows, listener);
        voiceAdapter = new AudioSplitManager(timeline, voiceRows, listener);
    }

    /**
     * Builds one SoundRowDraft per row, keeping row and clip order; an empty row still gives a
     * draft with an empty list.
     */
    @Override
    public List<SoundRowDraft> getSoundRowDrafts() {
        List<SoundRowDraft> drafts = new ArrayList<>();
        for (List<SoundClip> row : soundRows) {
            SoundRowDraft draft = new SoundRowDraft();
            draft.soundList = new ArrayList<>();
            for (SoundClip clip : row) {
                draft.soundList.add(clip.outputDraft());
            }
            drafts.add(draft);
        }
        return drafts;
    }

    @Override
    public com.brareto.animation_video.task.element.MusicClip addMusic(String filePath, String name) {
        // A missing path or a zero-length (or nonexistent) file is rejected before the engine is
        // touched.
        if (TextUtils.isEmpty(filePath) || new File(filePath).length() == 0) {
            return null;
        }
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // Stands for "no later clip"; if it is never lowered, the min below leaves only the file's
        // audio length.
        long duration = Long.MAX_VALUE >> 1;
        NvsAudioTrack track = timeline.getAudioTrackByIndex(0);
        // 找出后面最近的一个音乐的in point
        for (int i = 0; i < track.getClipCount(); i++) {
            NvsClip clip = track.getClipByIndex(i);
            // 音乐起点前100毫秒内同样不能添加
            if ((time > clip.getInPoint() - 100000) && time < clip.getOutPoint()) {
                ToastUtils2.show("当前位置不能添加音乐");
                return null;
            }
            // Tracks the nearest in point after the playhead, so the new clip cannot overlap the
            // next music clip.
            if (clip.getInPoint() > time) {
                duration = Math.min(duration, clip.getInPoint());
            }
        }
        NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(filePath, 0);
        if (info == null) {
            return null;
        }

        // Length is min(gap to next clip, file audio length): playhead 2,000,000, next clip at
        // 5,000,000, a 10 s file gives trim 0 to 3,000,000.
        NvsAudioClip audioClip = track.addClip(filePath, time, 0, Math.min(duration - time, info.getAudioStreamDuration(0)));
        if (audioClip == null) {
            return null;
        }
        MusicClip clip = new MusicClip(track, audioClip, name, this);
        clips.add(clip);
        if (listener != null) {
            listener.notifyChanged();
        }
        return clip;
    }

    @Override
    public List<com.brareto.animation_video.task.element.MusicClip> getMusics() {
        return clips;
    }

    @Override
    public SoundClip addSound(String filePath, String name) {
        if (TextUtils.isEmpty(filePath) || new File(filePath).length() == 0) {
            return null;
        }
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // Every sound gets a fresh appended track, which becomes a new one-clip row.
        NvsAudioTrack track = timeline.appendAudioTrack();
        List<SoundClip> row = new ArrayList<>();
        NvsAudioClip audioClip = track.addClip(filePath, time);
        if (audioClip == null) {
            // Drops the just-appended track so a failed add leaves no empty track behind.
            timeline.removeAudioTrack(track.getIndex());
            return null;
        }
        SoundClip clip = new AudioClip2(name, track, audioClip, soundAdapter);
        row.add(clip);
        soundRows.add(row);
        if (listener != null) {
            listener.notifyChanged();
        }
        return clip;
    }

    @Override
    public com.brareto.animation_video.task.element.MusicClip splitClip(com.brareto.animation_video.task.element.MusicClip clip, NvsAudioClip origin) {
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // The playhead must be at least 100 ms inside both ends of the clip, so neither part is
        // shorter than that.
        if ((time < origin.getInPoint() + 100000) || (time > origin.getOutPoint() - 100000)) {
            ToastUtils2.show("请在选中条区分割哦~");
            return null;
        }
        // Saved before the trim below, since that call changes the clip's trim out.
        long outPoint = origin.getTrimOut();
        NvsAudioTrack track = timeline.getAudioTrackByIndex(0);
        // Maps the playhead into the source file: in point 1,000,000, trim in 500,000, playhead
        // 3,000,000 gives trim out 2,500,000.
        origin.changeTrimOutPoint(time - origin.getInPoint() + origin.getTrimIn(), true);
        long sourceIn = origin.getTrimOut();
        // The second part plays the source from the new cut to the old trim out and is placed
        // right after the original clip.
        NvsAudioClip audioClip = track.insertClip(origin.getFilePath(), sourceIn, outPoint, origin.getIndex() + 1);
        if (audioClip == null) {
            return null;
        }
        // The copy takes the original's left and right volume so both parts sound alike.
        audioClip.setVolumeGain(origin.getVolumeGain().leftVolume, origin.getVolumeGain().rightVolume);
        MusicClip next = new MusicClip(track, audioClip, clip.getName(), this);
        clips.add(next);
        return next;
    }

    @Override
    public void restoreSoundRows(List<SoundRowDraft> drafts) {
        if (drafts == null) {
            return;
        }
        for (SoundRowDraft draft : drafts) {
            // Rows with no sounds are skipped so that no empty track is appended.
            if (draft.soundList == null || draft.soundList.isEmpty()) {
                continue;
            }
            NvsAudioTrack track = timeline.appendAudioTrack();
            List<SoundClip> row = new ArrayList<>();
            // The row is registered before it is filled; if every clip fails it stays in the list
            // empty.
            soundRows.add(row);
            for (SoundDraft drawable : draft.soundList) {
                NvsAudioClip audioClip = track.addClip(drawable.asset, drawable.axis.inPoint, drawable.axis.trimIn, drawable.axis.trimOut);
                if (audioClip == null) {
                    continue;
                }
                // bindDraft carries the draft's saved settings onto the rebuilt clip.
                SoundClip clip = new AudioClip2(drawable.name, track, audioClip, soundAdapter);
                clip.bindDraft(drawable);
                row.add(clip);
            }
        }
    }

    @Override
    public void discard(com.brareto.animation_video.task.element.MusicClip clip, NvsAudioClip audioClip) {
        // Only drops the wrapper from the music list; the NvsAudioClip stays on the track here.
        clips.remove(clip);
    }


    /**
     * Latest end over sound and voice rows only; music clips are not counted, and with no rows the
     * result is 0.
     */
    @Override
    public long getOutPoint() {
        long outPoint = 0;
        for (List<SoundClip> clip : soundRows) {
            for(SoundClip c:clip){
                outPoint = Math.max(outPoint, c.getOutPoint());
            }
        }
        for (List<com.brareto.animation_video.task.element.VoiceClip> clip : voiceRows) {
            for(com.brareto.animation_video.task.element.VoiceClip c: clip){
                outPoint = Math.max(outPoint, c.getOutPoint());
            }
        }

        return outPoint;
    }

    @Override
    public List<VoiceRowDraft> getVoiceRowDrafts() {
        List<VoiceRowDraft> drafts = new ArrayList<>();
        for (List<com.brareto.animation_video.task.element.VoiceClip> row : voiceRows) {
            VoiceRowDraft draft = new VoiceRowDraft();
            draft.voiceList = new ArrayList<>();
            for (com.brareto.animation_video.task.element.VoiceClip clip : row) {
                draft.voiceList.add(clip.outputDraft());
            }
            drafts.add(draft);
        }
        return drafts;
    }

    @Override
    public List<List<com.brareto.animation_video.task.element.VoiceClip>> getVoiceGroups() {
        return voiceRows;
    }

    @Override
    public void restoreVoiceRows(List<VoiceRowDraft> drafts) {
        if (drafts == null) {
            return;
        }
        for (VoiceRowDraft draft : drafts) {
            if (draft.voiceList == null || draft.voiceList.isEmpty()) {
                continue;
            }
            NvsAudioTrack track = timeline.appendAudioTrack();
            List<com.brareto.animation_video.task.element.VoiceClip> row = new ArrayList<>();
            voiceRows.add(row);
            // Clips are added from the last draft entry to the first, so the rebuilt row holds
            // them in reverse of the draft's order.
            for (int i = draft.voiceList.size() - 1; i >= 0; i--) {
                VoiceDraft item = draft.voiceList.get(i);
                NvsAudioClip audioClip = track.addClip(item.filePath, item.axis.inPoint,
                        item.axis.trimIn, item.axis.trimOut);
                if (audioClip == null) {
                    continue;
                }
                // The clip's own file path, not the draft's, is passed to VoiceClip2.
                com.brareto.animation_video.task.element.VoiceClip clip = new VoiceClip2(audioClip.getFilePath(), track, audioClip, voiceAdapter);
                clip.bindDraft(item);
                row.add(clip);
            }
        }
    }

    @Override
    public com.brareto.animation_video.task.element.VoiceClip addVoice(String filePath) {
        if (TextUtils.isEmpty(filePath) || new File(filePath).length() == 0) {
            return null;
        }
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // Like sounds, each voice gets its own appended track and one-clip row.
        NvsAudioTrack track = timeline.appendAudioTrack();
        NvsAudioClip audioClip = track.addClip(filePath, time);
        if (audioClip == null) {
            return null;
        }
        List<com.brareto.animation_video.task.element.VoiceClip> row = new ArrayList<>();
        com.brareto.animation_video.task.element.VoiceClip clip = new VoiceClip2(filePath, track, audioClip, voiceAdapter);
        row.add(clip);
        voiceRows.add(row);
        if (listener != null) {
            listener.notifyChanged();
        }
        return clip;
    }

    @Override
    public List<List<SoundClip>> getSoundGroups() {
        return soundRows;
    }

    public void release() {
        // Cleared first so nothing below reaches the listener.
        listener = null;
        // A row with no clips removes no track, but it is still cleared.
        for (List<SoundClip> row : soundRows) {
            for (SoundClip clip : row) {
                // All clips in a row share one track, so it is removed once.
                timeline.removeAudioTrack(((AudioClip2) clip).getTrack().getIndex());
                break;
            }
            row.clear();
        }
        soundRows.clear();
    }
}
