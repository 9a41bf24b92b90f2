/*
 * Wraps one NvsVideoClip with a typed draft and a HistoryPropertyList for undo and redo. Most
 * getters and setters act on the live clip, while trim, reverse and file path state is also kept
 * on the draft. save pushes the clip's state into history and commits through commitSupport only
 * when history reports a saved change. backwardStep and forwardStep move the draft through
 * history, paste it back onto the clip and post a preview refresh. Subclasses supply the draft
 * type, clear and the maximum duration.
 */
package com.valtara.timeline.refactor.video_clip;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVolume;
import com.valtara.timeline.refactor.bean.draft.BasicVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.AlphaSupport;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.dialog.MixModeSupport;
import com.valtara.timeline.refactor.dialog.SpeedSupport;

import org.greenrobot.eventbus.EventBus;

public abstract class VideoClipCore<T extends BasicVideoClipCoreDraft> implements AlphaSupport, MixModeSupport, DumpSupport, SpeedSupport {

    protected NvsVideoClip clip;
    protected T draft;
    protected HistoryPropertyList<T> history;
    protected CommitSupport commitSupport;

    /**
     * createDraft runs inside this constructor, before commitSupport is assigned and before any
     * subclass field initializers run, so an override can rely only on the clip argument.
     */
    public VideoClipCore(CommitSupport commitSupport, NvsVideoClip clip) {
        this.clip = clip;
        this.draft = createDraft(clip);
        this.history = new HistoryPropertyList<>(draft);
        this.commitSupport = commitSupport;
    }

    public abstract T createDraft(NvsVideoClip clip);

    /**
     * Only clears the flag; noReverseFilePath keeps its old value.
     */
    public void cancelReverse() {
        draft.reverseVideo = false;
    }

    protected abstract void clear();

    /**
     * Mirrors the trim window about the full length, e.g. max 10000, trimIn 2000, trimOut 5000
     * gives 5000 to 8000.
     */
    private void reverseTrimPoint() {
        long inReverse = getMaxDuration() - draft.trimOut;
        long outReverse = getMaxDuration() - draft.trimIn;

        // Fall back to the current trim points if the mirrored ones are out of range
        if (inReverse < 0 || inReverse > getMaxDuration() || outReverse < 0 || outReverse > getMaxDuration()) {
            inReverse = draft.trimIn;
            outReverse = draft.trimOut;
        }

        draft.trimIn = inReverse;
        draft.trimOut = outReverse;
    }

    @Override
    public void backwardStep() {
        // History updates the draft in place first, so the paste below writes the restored state
        // onto the clip.
        history.backward(draft);
        draft.pasteToClip(clip);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    @Override
    public boolean commit() {
        return save();
    }

    @Override
    public void forwardStep() {
        history.forward(draft);
        draft.pasteToClip(clip);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    protected abstract long getMaxDuration();

    @Override
    public float getAlpha() {
        return clip.getOpacity();
    }

    public T getDraft() {
        return draft;
    }

    public String getFilePath() {
        return clip.getFilePath();
    }

    @Override
    public int getMixMode() {
        return clip.getBlendingMode();
    }

    public String getNoReverseFilePath() {
        return draft.noReverseFilePath;
    }

    @Override
    public double getSpeed() {
        return clip.getSpeed();
    }

    public long getTrimIn() {
        return clip.getTrimIn();
    }

    public long getTrimOut() {
        return clip.getTrimOut();
    }

    public Pair<Float, Float> getVolume() {
        NvsVolume volume = clip.getVolumeGain();
        return Pair.create(volume.leftVolume, volume.rightVolume);
    }

    public boolean isClipMute() {
        // True only when both channels are exactly zero; gain on one side alone counts as not
        // muted.
        final NvsVolume volume = clip.getVolumeGain();
        return volume.leftVolume == 0 && volume.rightVolume == 0;
    }

    public boolean isReversed() {
        return draft.reverseVideo;
    }

    public boolean isVideoType() {
        // Type 0 counts as video; VideoTrack.addVideo treats type 1 as an image.
        return clip.getVideoType() == 0;
    }

    @Override
    public boolean save() {
        // Refreshes the draft from the clip first, so history records the live clip state rather
        // than what was last pasted.
        draft.copyFromClip(clip);
        final boolean isSat = history.save(draft);
        if (isSat) {
            commitSupport.commit();
        }
        return isSat;
    }

    @Override
    public void setAlpha(float alpha) {
        clip.setOpacity(alpha);
    }

    /**
     * The current draft is pasted onto the new clip before it takes the new clip's file path, so
     * settings carry over while the path follows the new source.
     */
    public void setClip(NvsVideoClip clip) {
        this.clip = clip;
        draft.pasteToClip(clip);
        draft.setFilePath(clip.getFilePath());
    }

    /**
     * A null draft is ignored; otherwise the new one replaces the current draft and is pasted onto
     * the clip at once.
     */
    public void setDraft(BasicVideoClipCoreDraft draft) {
        if (draft != null) {
            this.draft = (T) draft;
            draft.pasteToClip(clip);
        }
    }

    @Override
    public void setMixMode(int mode) {
        // Unlike setAlpha and setSpeed, posts a preview refresh right after changing the clip.
        clip.setBlendingMode(mode);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public void setReverseInfo(String noReverseFilePath) {
        draft.reverseVideo = true;
        draft.noReverseFilePath = noReverseFilePath;
    }

    @Override
    public void setSpeed(double speed) {
        clip.changeSpeed(speed);
    }

    public void setTrimIn(long trimIn) {
        // The draft stores the trim-in read back from the clip, not the argument, so both hold the
        // same value after the call; setTrimOut does the same for the out point.
        clip.changeTrimInPoint(trimIn, true);
        draft.trimIn = clip.getTrimIn();
    }

    public void setTrimOut(long trimOut) {
        clip.changeTrimOutPoint(trimOut, true);
        draft.trimOut = clip.getTrimOut();
    }

    public void setVolume(float volume) {
        clip.setVolumeGain(volume, volume);
    }

    public void rebindThumbView() {

    }

    public void onLockStateChanged() {

    }

    public int getIndex() {
        return clip.getIndex();
    }

    public long getInPoint() {
        return clip.getInPoint();
    }

    public long getOutPoint() {
        return clip.getOutPoint();
    }
}
