package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.SoundRowDraft;
import com.brareto.animation_video.engine.draft.row.VoiceRowDraft;
import com.brareto.animation_video.task.element.MusicClip;
import com.brareto.animation_video.task.element.SoundClip;
import com.brareto.animation_video.task.element.VoiceClip;

import java.util.List;

/**
 * Music (on the main audio track), sound effects and voice (each row on its own track).
 */
public interface AudioTrackDraft {
    List<MusicClip> getMusics();

    List<List<SoundClip>> getSoundGroups();

    List<List<VoiceClip>> getVoiceGroups();

    /** Adds music at the playhead; null when the file is empty or the place is taken. */
    MusicClip addMusic(String filePath, String name);

    /** Adds a sound effect at the playhead on a new row. */
    SoundClip addSound(String filePath, String name);

    /** Adds a recorded voice at the playhead on a new row. */
    VoiceClip addVoice(String filePath);

    List<SoundRowDraft> getSoundRowDrafts();

    List<VoiceRowDraft> getVoiceRowDrafts();

    void restoreSoundRows(List<SoundRowDraft> drafts);

    void restoreVoiceRows(List<VoiceRowDraft> drafts);

    long getOutPoint();
}
