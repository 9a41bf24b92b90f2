/*
 * Wraps one audio clip on an SDK audio track, reporting times in milliseconds while the SDK uses
 * microseconds. Moving the clip or swapping its file removes the SDK clip and adds a new one, so
 * the clip field is replaced and any SDK clip object read earlier becomes stale. maxDuration holds
 * the clip's in-point plus the file length, in milliseconds, and is recomputed when the file
 * changes or a split happens. Splitting and discarding are handed to the AudioHost owner.
 */
package com.brareto.animation_video.clip;

import android.text.TextUtils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVolume;
import com.brareto.animation_video.engine.draft.MusicDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;

public class MusicClip implements com.brareto.animation_video.task.element.MusicClip {
    private final int id;
    private final AudioHost host;
    private long maxDuration;
    private final NvsAudioTrack audioTrack;
    /**
     * Replaced on every move or file swap, and left null when the SDK refuses an add.
     */
    private NvsAudioClip clip;
    private String name;

    public MusicClip(NvsAudioTrack nvsAudioTrack, NvsAudioClip nvsAudioClip, String str, AudioHost audioHost) {
        this.audioTrack = nvsAudioTrack;
        this.clip = nvsAudioClip;
        this.name = str;
        this.host = audioHost;
        // Ids come from the counter shared with overlay items, so each instance takes the next
        // value in one sequence.
        id = BaseOverlayItem.idCounter.addAndGet(1);
        NvsAVFileInfo aVInfoFromFile = NvsStreamingContext.getAVInfoFromFile(this.clip.getFilePath(), 0);
        // Example: a 30,000,000 µs file starting at 2,000,000 µs gives 32,000 ms.
        this.maxDuration = (aVInfoFromFile.getDuration() + this.clip.getInPoint()) / 1000;
    }

    @Override
    public void setInPoint(long j) {
        String filePath = this.clip.getFilePath();
        // j is an offset in milliseconds added to the current start; if the result falls before
        // zero, the clip stays where it is.
        long inPoint = this.clip.getInPoint() + j * 1000;
        if (inPoint < 0) {
            return;
        }
        // Path and trims are read before removal because the new clip is rebuilt from them at the
        // new position.
        long trimIn = this.clip.getTrimIn();
        long trimOut = this.clip.getTrimOut();
        this.audioTrack.removeClip(this.clip.getIndex(), true);
        this.clip = this.audioTrack.addClip(filePath, inPoint, trimIn, trimOut);
    }

    @Override
    public void setRange(long start, long end) {
        if (this.clip == null) {
            return;
        }
        long startUs = start * 1000;
        long endUs = end * 1000;
        // Zero leaves that edge alone; a nonzero offset is added to the current edge through the
        // track, using the clip's index.
        if (startUs != 0) {
            this.audioTrack.changeInPoint(this.clip.getIndex(), this.clip.getInPoint() + startUs);
        }
        if (endUs != 0) {
            this.audioTrack.changeOutPoint(this.clip.getIndex(), this.clip.getOutPoint() + endUs);
        }
    }

    @Override
    public com.brareto.animation_video.task.element.MusicClip setPaths(String str, String str2) {
        String str3 = str2;
        // The name is updated before the file checks, so it changes even when null is returned.
        this.name = str3;
        long inPoint = this.clip.getInPoint();
        // shortest gap from this clip's start to a later clip on the track
        long min = 4611686018427387903L;
        for (int i = 0; i < this.audioTrack.getClipCount(); i++) {
            if (i != this.clip.getIndex() && this.audioTrack.getClipByIndex(i).getInPoint() >= inPoint) {
                min = Math.min(min, this.audioTrack.getClipByIndex(i).getInPoint() - inPoint);
            }
        }
        // An empty path, or a file whose length reads as zero, shows an error toast and returns
        // null with the old clip still on the track.
        if (TextUtils.isEmpty(str) || new File(str).length() == 0) {
            ToastUtils2.show("音乐文件异常");
            return null;
        }
        NvsAVFileInfo aVInfoFromFile = NvsStreamingContext.getAVInfoFromFile(str, 0);
        if (aVInfoFromFile == null) {
            ToastUtils2.show("音乐文件异常");
            return null;
        }
        this.maxDuration = (this.clip.getInPoint() + aVInfoFromFile.getDuration()) / 1000;
        // Trim-out is the smaller of the gap and the file's duration in µs: a 10,000,000 µs gap
        // with a 30,000,000 µs file gives 10,000,000.
        long min2 = Math.min(min, aVInfoFromFile.getDuration());
        // The old clip is removed before the replacement is added at the same in-point with
        // trim-in 0. If no other clip starts at or after this one, min keeps its initial value and
        // the trim-out becomes the whole file duration.
        this.audioTrack.removeClip(this.clip.getIndex(), false);
        this.clip = this.audioTrack.addClip(str, inPoint, 0, min2);
        // When the SDK rejects the add, delete() hands this clip to the host's discard and null is
        // returned.
        if (this.clip == null) {
            delete();
            return null;
        }
        return this;
    }

    @Override
    public MusicDraft outputDraft() {
        MusicDraft musicDraft = new MusicDraft();
        musicDraft.volume = getVolume();
        musicDraft.name = this.name;
        musicDraft.asset = this.clip.getFilePath();
        musicDraft.axis = new AxisDraft(this);
        return musicDraft;
    }

    @Override
    public com.brareto.animation_video.task.element.MusicClip copy() {
        // The host performs the split; when it returns a different clip, this one's maxDuration
        // shrinks to its current length in milliseconds.
        com.brareto.animation_video.task.element.MusicClip splitClip = this.host.splitClip(this, this.clip);
        if (splitClip != null) {
            if (splitClip != this) {
                this.maxDuration = (this.clip.getOutPoint() - this.clip.getInPoint()) / 1000;
            }
            return splitClip;
        }
        return null;
    }

    @Override
    public void delete() {
        NvsAudioClip nvsAudioClip = this.clip;
        if (nvsAudioClip != null) {
            this.audioTrack.removeClip(nvsAudioClip.getIndex(), true);
        }
        // The host is notified even when no SDK clip was held.
        this.host.discard(this, this.clip);
    }

    @Override
    public long getDuration() {
        NvsAudioClip nvsAudioClip = this.clip;
        if (nvsAudioClip == null) {
            return 0;
        }
        return (nvsAudioClip.getOutPoint() - this.clip.getInPoint()) / 1000;
    }

    @Override
    public String getFilePath() {
        return this.clip.getFilePath();
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public long getInPoint() {
        NvsAudioClip nvsAudioClip = this.clip;
        if (nvsAudioClip == null) {
            return 0;
        }
        return nvsAudioClip.getInPoint() / 1000;
    }

    @Override
    public long getMaxDuration() {
        return this.maxDuration;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getOutPoint() {
        return this.clip.getOutPoint() / 1000;
    }

    @Override
    public long getTrimIn() {
        return this.clip.getTrimIn() / 1000;
    }

    @Override
    public long getTrimOut() {
        return this.clip.getTrimOut() / 1000;
    }

    @Override
    public float getVolume() {
        // Only the left gain is reported, because setVolume writes the same value to both
        // channels; a missing gain reads as 0.
        NvsVolume volumeGain = this.clip.getVolumeGain();
        if (volumeGain == null) {
            return 0.0f;
        }
        return volumeGain.leftVolume;
    }

    @Override
    public void bindDraft(MusicDraft musicDraft) {
        // Only the volume is taken from the draft here.
        setVolume(musicDraft.volume);
    }

    @Override
    public void setVolume(float volume) {
        this.clip.setVolumeGain(volume, volume);
    }

    public interface AudioHost {

        com.brareto.animation_video.task.element.MusicClip splitClip(com.brareto.animation_video.task.element.MusicClip musicClip, NvsAudioClip nvsAudioClip);

        void discard(com.brareto.animation_video.task.element.MusicClip musicClip, NvsAudioClip nvsAudioClip);
    }
}
