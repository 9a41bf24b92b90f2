/*
 * Wraps one NvsAudioClip on the main audio track together with a draft that holds its title,
 * maximum duration and saved timing and volume. It also keeps a view that is redrawn through bind.
 * Edits to timing go through AudioTrackInteractive. Moving the clip removes it and adds it again,
 * so the SDK clip behind this object can change. getDraft syncs the draft from the live clip, and
 * setDraft pushes a saved draft back. handleMenuButton sends the menu ids 400 to 402 to the volume
 * dialog, to split or to delete.
 */
package com.valtara.timeline.refactor.audio_clip;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAudioClip;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.AudioClipDraft;
import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.event.EventMainMusicInvalid;
import com.valtara.timeline.refactor.dialog.VolumeDialog;
import com.valtara.timeline.refactor.fx_element.playable.PlayableClip;

import org.greenrobot.eventbus.EventBus;

public class AudioClip implements AudioViewData, DumpSupport, PlayableClip {

    /**
     * Reassigned by moveInOutPoint, so read it through this object instead of keeping a reference
     * elsewhere.
     */
    private NvsAudioClip clip;
    private AudioClipView view;
    private AudioTrackInteractive trackInteractive;
    private AudioClipDraft draft;

    public AudioClip(AudioTrackInteractive trackInteractive,
                     NvsAudioClip clip, AudioClipView view, long maxDuration, String title) {
        // The title and maxDuration exist only in the draft. The SDK clip supplies the rest of the
        // draft's starting state.
        draft = new AudioClipDraft(maxDuration, title);
        draft.copyFromClip(clip);
        this.clip = clip;
        this.view = view;
        view.bind(this);
        this.trackInteractive = trackInteractive;
    }

    private void split(Context context) {
        long timelineTime = TimelineContext.getInstance().getTimeline().getTimelineTime();
        // The playhead must be at least 100000 inside both ends of the clip, so neither part ends
        // up shorter than that.
        if (timelineTime < getInPoint() + 100000 ||
                timelineTime > getOutPoint() - 100000) {
            ToastUtils2.showShort("当前位置不能分割");
            return;
        }

        long orgTrimOut = getTrimOut();
        // Example: inPoint 1,000,000, trimIn 500,000 and playhead 1,600,000 give 1,100,000. This
        // clip then ends at the playhead, and the new clip starts there and plays source 1,100,000
        // up to orgTrimOut.
        long trimIn = getTrimIn() + timelineTime - getInPoint();
        clip.changeTrimOutPoint(trimIn, false);
        invalidate();

        MainAudioTrack audioTrack = TimelineContext.getInstance().getTimeline().getAudioTrack();
        AudioClip newClip = audioTrack.addAudio(
                context,
                draft.title,
                draft.filePath,
                timelineTime,
                trimIn,
                orgTrimOut,
                draft.maxDuration);
        if (newClip != null) {
            // 设置新片段的音量
            newClip.setVolume(
                    clip.getVolumeGain().leftVolume,
                    clip.getVolumeGain().rightVolume);
            newClip.invalidate();
            EventBus.getDefault().post(new EventMainMusicInvalid());
            TimelineContext.getInstance().getTimeline().adjustTimelineLength();
        }
    }

    public AudioClipDraft getDraft() {
        // The live clip is copied into the draft first, so the returned clone reflects any edits
        // made after the last sync.
        draft.copyFromClip(clip);
        return draft.clone();
    }

    @Override
    public String getFilePath() {
        return clip.getFilePath();
    }

    @Override
    public long getInPoint() {
        return clip.getInPoint();
    }

    @Override
    public int getIndex() {
        return clip.getIndex();
    }

    @Override
    public long getMaxDuration() {
        return draft.maxDuration;
    }

    @Override
    public long getOutPoint() {
        return clip.getOutPoint();
    }

    @Override
    public String getTitle() {
        return draft.title;
    }

    @Override
    public long getTrimIn() {
        return clip.getTrimIn();
    }

    @Override
    public long getTrimOut() {
        return clip.getTrimOut();
    }

    public AudioClipView getView() {
        return view;
    }

    @Override
    public Pair<Float, Float> getVolume() {
        return Pair.create(clip.getVolumeGain().leftVolume, clip.getVolumeGain().rightVolume);
    }

    /**
     * Ids not listed are ignored. Delete and split each save a history entry after the change,
     * while the volume dialog saves nothing here.
     */
    public void handleMenuButton(AppCompatActivity activity, int id, int requestCode) {
        switch (id) {
            case 402:
                TimelineContext.getInstance().getTimeline().getAudioTrack().delete(this);
                TimelineContext.getInstance().saveHistory();
                break;
            case 401:
                split(activity);
                TimelineContext.getInstance().saveHistory();
                break;
            case 400:
                VolumeDialog.getInstance(requestCode, this)
                        .show(activity.getSupportFragmentManager());
                break;
        }
    }

    public void invalidate() {
        view.bind(this);
    }

    @Override
    public boolean isLocked() {
        // Compared by identity with the track's locked wrapper, not by index.
        return TimelineContext.getInstance().getTimeline().getAudioTrack().getLockedClip() == this;
    }

    /**
     * 移动两个入点出点
     *
     * @param inPoint  start in timeline
     * @param outPoint stop in timeline
     */
    @Override
    public void moveInOutPoint(long inPoint, long outPoint) {
        if (getInPoint() == inPoint && getOutPoint() == outPoint) {
            return;
        }
        // The trims, path and index are read before removeClip, because the old SDK clip is
        // discarded.
        final long trimIn = getTrimIn();
        final long trimOut = getTrimOut();
        final String filePath = getFilePath();
        trackInteractive.removeClip(getIndex());
        // A negative in point is clamped to the timeline start.
        if (inPoint < 0) inPoint = 0;
        clip = trackInteractive.addClip(filePath, inPoint, trimIn, trimOut);
        // The new SDK clip gets the draft's settings applied again, since it starts from only
        // path, position and trims.
        draft.pasteToClip(clip);
    }

    @Override
    public void offsetTrimInWithInPoint(long delta) {
        long inPoint = getInPoint() + delta;
        // The track moves the in point, and trimIn is then read back into the draft as the clip
        // now reports it. offsetTrimOutWithOutPoint does the same for the out point.
        trackInteractive.changeInPoint(getIndex(), inPoint);
        draft.trimIn = clip.getTrimIn();
    }

    @Override
    public void offsetTrimOutWithOutPoint(long delta) {
        long outPoint = getOutPoint() + delta;
        trackInteractive.changeOutPoint(getIndex(), outPoint);
        draft.trimOut = clip.getTrimOut();
    }

    public void setDraft(AudioClipDraft draft) {
        this.draft = draft;
        // One draft volume value is applied to both channels.
        clip.setVolumeGain(draft.volume, draft.volume);
        // Runs before the trim checks because it can replace clip, and the checks must act on the
        // clip that remains. It returns early if the position is unchanged.
        moveInOutPoint(draft.inPoint, draft.outPoint);

        // Trims are changed only when they differ from the draft, which avoids needless SDK calls.
        if (clip.getTrimIn() != draft.trimIn) {
            clip.changeTrimInPoint(draft.trimIn, true);
        }
        if (clip.getTrimOut() != draft.trimOut) {
            clip.changeTrimOutPoint(draft.trimOut, true);
        }
        invalidate();
    }

    public void setTitle(String title) {
        draft.title = title;
    }

    @Override
    public void setVolume(float left, float right) {
        clip.setVolumeGain(left, right);
    }

    /**
     * The step, commit and save hooks of PlayableClip do nothing here, and commit and save always
     * return false.
     */
    @Override
    public void backwardStep() {

    }

    @Override
    public boolean commit() {
        return false;
    }

    @Override
    public void forwardStep() {

    }

    @Override
    public boolean save() {
        return false;
    }
}
