/*
 * Wraps a short sound clip that sits on its own audio track and exposes it to the timeline editor
 * as a playable, movable element. In and out point edits do not trim the existing clip. Each edit
 * reads the file path, span and stored maximum duration, removes clip 0 from the track, adds a
 * fresh clip and wraps it in a new ShortSoundNvsFx that carries the old maximum forward. Drafts
 * store the left-channel volume, the name and the audio path, and restoring a draft rebuilds the
 * clip from the draft's points.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.EditorHeightProvider;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.ShortSoundFxDraft;
import com.valtara.timeline.refactor.dialog.VolumeDialog;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.fx_element.fx_bridge.ShortSoundNvsFx;
import com.valtara.timeline.refactor.fx_element.playable.PlayableClip;

import java.util.List;

/**
 * Description: 音频片段，有一个关联的Audio Track
 */
public class ShortSoundFx extends FxElement<ShortSoundNvsFx, ShortSoundFxDraft> implements PlayableClip {
    /**
     * Track that holds the clip; delete removes this whole track from the timeline by its index,
     * not just the clip.
     */
    private final NvsAudioTrack track;

    public ShortSoundFx(ShortSoundNvsFx nvsFx, NvsAudioTrack track) {
        super(nvsFx, new ShortSoundFxDraft());
        this.track = track;
    }

    public void delete(NvsTimeline timeline) {
        timeline.removeAudioTrack(track.getIndex());
    }

    @Override
    public FxEditorFlagStyle getFlagStyle() {
        return new FxEditorFlagStyle(4, Color.parseColor("#2EA4F7"), R.drawable.sound_pos_icon, fx.getName());
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.TYPE_SHORT_AUDIO;
    }

    @Override
    public long getInPoint() {
        return fx.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return fx.getOutPoint();
    }

    @Override
    public Pair<Float, Float> getVolume() {
        return fx.getVolume();
    }

    @Override
    public void handle(AppCompatActivity act, int action) {
        switch (action) {
            case 500:
                // The dialog height comes from the activity when it implements
                // EditorHeightProvider; otherwise a fixed 300 is used.
                int bottomViewHeight = act instanceof EditorHeightProvider? ((EditorHeightProvider) act).getEditorHeight() : 300;
                VolumeDialog volumeDialog = VolumeDialog.getInstance(bottomViewHeight, this);
                volumeDialog.show(act.getSupportFragmentManager());
                break;
            case 501:
                // Removal is followed by saveHistory so that the deletion is recorded as a history
                // step.
                TimelineContext.getInstance().getFxManager().removeFxElement(this);
                TimelineContext.getInstance().saveHistory();
                break;
        }
    }

    @Override
    public long maxDuration() {
        // Returns the maximum stored in the wrapper, which every rebuild below passes on
        // unchanged, so shortening a clip does not lower this value.
        return fx.getDuration();
    }

    /**
     * Does nothing unless realtime is true. The clip is rebuilt at inPoint, trimmed from 0,
     * lasting outPoint - inPoint. For example, 2000 to 5000 gives a 3000-long clip placed at 2000,
     * and the wrapper keeps its previous maximum duration.
     */
    @Override
    public void moveInOutPoint(long inPoint, long outPoint, boolean realtime) {
        if (realtime) {
            String path = fx.getFilePath();
            long duration = outPoint - inPoint;
            long maxDuration = fx.getDuration();
            // The old clip is removed before the new one is added, and fx is then rebound to a
            // wrapper around the clip that addClip returns.
            track.removeClip(0, false);
            fx = new ShortSoundNvsFx(
                    fx.getName(), track.addClip(path, inPoint, 0, duration), maxDuration
            );
        }
    }

    @Override
    public void setInPoint(long position, boolean realtime) {
        // Keeps the current out point and moves the start, always trimming the file from 0. For
        // example, out 5000 and position 1000 give a 4000-long clip placed at 1000. realtime is
        // ignored.
        long outPoint = fx.getAudioClip().getOutPoint();
        long maxDuration = fx.getDuration();
        String path = fx.getFilePath();
        track.removeClip(0, false);
        fx = new ShortSoundNvsFx(
                fx.getName(),
                track.addClip(path, position, 0, outPoint - position),
                maxDuration
        );
    }

    @Override
    public void setOutPoint(long position, boolean realtime) {
        // Keeps the current in point and moves the end. For example, in 2000 and position 6000
        // give a 4000-long clip placed at 2000.
        long inPoint = fx.getAudioClip().getInPoint();
        long maxDuration = fx.getDuration();
        String path = fx.getFilePath();
        track.removeClip(0, false);
        fx = new ShortSoundNvsFx(
                fx.getName(),
                track.addClip(path, inPoint, 0, position - inPoint),
                maxDuration
        );
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        fx.setVolume(leftVolume, rightVolume);
    }

    @Override
    protected void syncFromDraft(ShortSoundFxDraft draft) {
        super.syncFromDraft(draft);
        // realtime must be true here, because moveInOutPoint does nothing otherwise and the clip
        // would keep its old span.
        moveInOutPoint(draft.inPoint, draft.outPoint, true);
        // The draft holds one volume, which is applied to both channels.
        setVolume(draft.volume, draft.volume);
        fx.setName(draft.name);
        notifyDataChange();
    }

    @Override
    protected void syncToDraft(ShortSoundFxDraft draft) {
        super.syncToDraft(draft);
        Pair<Float, Float> volume = fx.getVolume();
        // Only the left channel is stored; a missing pair or left value is saved as 0.
        draft.volume = volume != null && volume.first != null ? volume.first : 0f;
        draft.name = fx.getName();
        draft.audioPath = fx.getAudioClip().getFilePath();
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public List<KeyFrameDraft> getKeyFrameTimeList() {
        return null;
    }
}
