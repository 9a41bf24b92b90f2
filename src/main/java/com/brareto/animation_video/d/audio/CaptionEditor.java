/*
 * Manages modular captions on the timeline's first video track, each caption kept in its own
 * CaptionTrack group. Captions are added at the playhead or over a range given in milliseconds,
 * restored from saved rows by loadDrafts, and written back by outputDraft as one row per group.
 * Each CaptionItem gets this editor as host, and its removal comes back through removeItem, which
 * keeps the engine and the group list in step.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackCaption;
import com.brareto.animation_video.clip.CaptionItem;
import com.brareto.animation_video.clip.TrackGroup;
import com.brareto.animation_video.engine.draft.CaptionDraft;
import com.brareto.animation_video.engine.draft.row.CaptionRowDraft;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;
import com.brareto.animation_video.task.timeline.draft.CaptionTrackDraft;

import java.util.ArrayList;
import java.util.List;

public class CaptionEditor implements CaptionTrackDraft, CaptionItem.CaptionHost {

    private final NvsTimeline timeline;
    /**
     * Groups in creation order; a group leaves this list when removeItem empties it.
     */
    private final List<CaptionTrack> captions;
    private EditListener listener;

    public CaptionEditor(NvsTimeline timeline, EditListener t) {
        this.timeline = timeline;
        this.listener = t;
        this.captions = new ArrayList<>();
    }

    /**
     * Returns the listener despite the name; it is null after clear.
     */
    @Override
    public EditListener getTimeline() {
        return this.listener;
    }

    @Override
    public long getCurrentTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
    }

    /**
     * Each saved caption is first added by text alone, at the playhead with the default length,
     * and bindDraft then applies the saved draft. Captions the engine rejects are dropped, and the
     * listener hears one change per added caption.
     */
    @Override
    public void loadDrafts(List<CaptionRowDraft> paletteDrafts) {
        if (paletteDrafts == null) {
            return;
        }
        for (CaptionRowDraft draft : paletteDrafts) {
            for (CaptionDraft caption : draft.captionDraftList) {
                CaptionClip palette = addCaption(caption.text);
                if (palette != null) {
                    palette.bindDraft(caption);
                }
            }
        }
    }

    /**
     * The listener is cleared before the deletes so they notify nobody, and the copies guard the
     * loops against list changes.
     */
    @Override
    public void clear() {
        this.listener = null;
        for (CaptionTrack caption : new ArrayList<>(this.captions)) {
            for (CaptionClip captionClip : new ArrayList<>(caption.getCaptions())) {
                captionClip.delete();
            }
        }
    }

    @Override
    public List<CaptionTrack> getCaptionTracks() {
        return captions;
    }

    @Override
    public CaptionClip addCaption(String text) {
        // The playhead is the start and also the base of the reported end, so a playhead at
        // 2,000,000 gives updateTime(5000), sent before the add is known to succeed.
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        // New captions last 3 seconds (timeline units are microseconds)
        if (listener != null)
            listener.updateTime((time + 3000000L) / 1000L);
        NvsTrackCaption trackCaption = timeline.getVideoTrackByIndex(0).addModularCaption(text, time, 3000000L);
        if (trackCaption != null) {
            CaptionTrack group = new TrackGroup(1);
            CaptionItem caption = new CaptionItem(trackCaption, group, this);
            group.getCaptions().add(caption);
            this.captions.add(group);
            if (listener != null) {
                listener.notifyChanged();
            }
            return caption;
        }
        if (listener != null) {
            listener.notifyChanged();
        }
        return null;
    }

    /**
     * Takes milliseconds and converts them to engine units: inPoint 1500 and outPoint 4000 give p
     * = 1,500,000 and l = 2,500,000, and updateTime gets 4000.
     */
    @Override
    public CaptionClip addCaption(long inPoint, long outPoint, String text) {
        long p = inPoint * 1000L;
        long l = outPoint * 1000L - p;
        if (listener != null)
            listener.updateTime((p + l) / 1000L);
        NvsTrackCaption trackCaption = timeline.getVideoTrackByIndex(0).addModularCaption(text, p, l);
        if (trackCaption != null) {
            CaptionTrack group = new TrackGroup(2);
            CaptionItem caption = new CaptionItem(trackCaption, group, this);
            group.getCaptions().add(caption);
            this.captions.add(group);
            if (listener != null) {
                listener.notifyChanged();
            }
            return caption;
        }
        // The listener is notified even when the engine added nothing.
        if (listener != null) {
            listener.notifyChanged();
        }
        return null;
    }

    /**
     * Removes the engine caption first, then the clip; an emptied group is dropped.
     */
    @Override
    public void removeItem(CaptionClip palette, NvsTrackCaption caption) {
        timeline.getVideoTrackByIndex(0).removeCaption(caption);
        CaptionTrack group = palette.getCaptionTrack();

        group.getCaptions().remove(palette);
        if (group.getCaptions().isEmpty()) {
            this.captions.remove(group);
        }
        if (listener != null) {
            listener.notifyChanged();
        }
    }

    /**
     * Latest caption out point; 0 when there are none.
     */
    @Override
    public long getOutPoint() {
        long maxPoint = 0;
        for (CaptionTrack caption : captions) {
            for (CaptionClip captionClip : caption.getCaptions()) {
                maxPoint = Math.max(maxPoint, captionClip.getOutPoint());
            }
        }
        return maxPoint;
    }

    /**
     * One row per group and one caption draft per clip, the shape loadDrafts reads.
     */
    @Override
    public List<CaptionRowDraft> outputDraft() {
        List<CaptionRowDraft> draftList = new ArrayList<>();
        for (CaptionTrack caption : captions) {
            CaptionRowDraft draft = new CaptionRowDraft();
            draft.captionDraftList = new ArrayList<>();
            for (CaptionClip captionClip : caption.getCaptions()) {
                draft.captionDraftList.add(captionClip.outputDraft());
            }
            draftList.add(draft);
        }
        return draftList;
    }
}
