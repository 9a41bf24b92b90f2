/*
 * Drives five adjustment values on an NvsTimeline through three built-in timeline effects (Color
 * Property, Vignette, Sharpen) that cover one shared time range. Getters and setters scale between
 * caller values and effect parameters, and time points are divided or multiplied by 1000 between
 * caller units and effect units. outputDraft and bindDraft save and restore the values and the
 * range through a PaletteDraft, and the EffectHost handles removal and supplies the track that is
 * notified after moves.
 */
package com.brareto.animation_video.clip;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.engine.draft.PaletteDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.task.element.PaletteClip;

public class MediaSource implements PaletteClip {
    private final int clipId;
    private final NvsTimeline timeline;
    /**
     * Stands for all three effects when reading in and out points, since every setter moves the
     * three together.
     */
    private final NvsTimelineVideoFx colorFx;
    private final EffectHost host;
    private final NvsTimelineVideoFx vignetteFx;
    private final NvsTimelineVideoFx sharpenFx;

    /**
     * Each effect starts at inPoint and lasts 3000000 effect units, which getDuration reports as
     * 3000; the id comes from the counter shared with BaseOverlayItem, so it differs from ids
     * drawn by other users of that counter.
     */
    public MediaSource(NvsTimeline timeline, long inPoint, EffectHost host) {
        this.timeline = timeline;
        this.host = host;
        this.colorFx = timeline.addBuiltinTimelineVideoFx(inPoint, 3000000L, "Color Property");
        this.vignetteFx = timeline.addBuiltinTimelineVideoFx(inPoint, 3000000L, "Vignette");
        this.sharpenFx = timeline.addBuiltinTimelineVideoFx(inPoint, 3000000L, "Sharpen");
        this.clipId = BaseOverlayItem.idCounter.addAndGet(1);
    }

    @Override
    public float getHue() {
        // Halves the stored Brightness, undoing setHue's doubling: setHue(0.3) stores 0.6 and this
        // returns 0.3.
        return (float) (this.colorFx.getFloatVal("Brightness") / 2.0);
    }

    @Override
    public void setHue(float progress) {
        this.colorFx.setFloatVal("Brightness", progress * 2.0f);
    }

    @Override
    public float getAlpha() {
        // Reads Contrast halved; outputDraft stores this as contrast and bindDraft restores it
        // through setBlue, which doubles it, so the value round-trips.
        return (float) (this.colorFx.getFloatVal("Contrast") / 2.0);
    }

    @Override
    public void setAlpha(float progress) {
        // Writes the vignette Degree unscaled; getBlue reads it back and bindDraft routes the
        // draft's vignetting here.
        this.vignetteFx.setFloatVal("Degree", progress);
    }

    @Override
    public float getGreen() {
        return (float) (this.colorFx.getFloatVal("Saturation") / 2.0);
    }

    @Override
    public void setGreen(float progress) {
        this.colorFx.setFloatVal("Saturation", progress * 2.0f);
    }

    @Override
    public float getRed() {
        // Sharpen Amount holds five times the caller value: setRed(0.2) stores 1.0 and this
        // returns 0.2.
        return (float) (this.sharpenFx.getFloatVal("Amount") / 5.0);
    }

    @Override
    public void setRed(float progress) {
        this.sharpenFx.setFloatVal("Amount", progress * 5.0f);
    }

    @Override
    public float getBlue() {
        return (float) this.vignetteFx.getFloatVal("Degree");
    }

    @Override
    public void setBlue(float progress) {
        this.colorFx.setFloatVal("Contrast", progress * 2.0f);
    }

    @Override
    public void delete() {
        this.timeline.removeTimelineVideoFx(this.colorFx);
        this.timeline.removeTimelineVideoFx(this.vignetteFx);
        this.timeline.removeTimelineVideoFx(this.sharpenFx);
        this.host.removeEffect(this);
    }

    @Override
    public long getDuration() {
        return (this.colorFx.getOutPoint() - this.colorFx.getInPoint()) / 1000;
    }

    @Override
    public int getId() {
        return this.clipId;
    }

    @Override
    public long getInPoint() {
        return this.colorFx.getInPoint() / 1000;
    }

    @Override
    public long getOutPoint() {
        return this.colorFx.getOutPoint() / 1000;
    }

    @Override
    public void setInPoint(long offset) {
        long inPoint = this.colorFx.getInPoint() + (offset * 1000);
        long outPoint = this.colorFx.getOutPoint() + (offset * 1000);
        // When moving past the current out point, the out point must move first
        if (inPoint >= this.colorFx.getOutPoint()) {
            this.colorFx.changeOutPoint(outPoint);
            this.colorFx.changeInPoint(inPoint);
            this.vignetteFx.changeOutPoint(outPoint);
            this.vignetteFx.changeInPoint(inPoint);
            this.sharpenFx.changeOutPoint(outPoint);
            this.sharpenFx.changeInPoint(inPoint);
        } else {
            this.colorFx.changeInPoint(inPoint);
            this.colorFx.changeOutPoint(outPoint);
            this.vignetteFx.changeInPoint(inPoint);
            this.vignetteFx.changeOutPoint(outPoint);
            this.sharpenFx.changeInPoint(inPoint);
            this.sharpenFx.changeOutPoint(outPoint);
        }
        if (this.host.getTrack() != null) {
            this.host.getTrack().notifyChanged();
        }
    }

    @Override
    public void setRange(long inOffset, long outOffset) {
        // Each end moves on its own from each effect's current point, and a zero offset leaves
        // that end alone: setRange(-500, 0) moves every in point 500000 units earlier and keeps
        // the out points.
        long inDelta = inOffset * 1000;
        long outDelta = outOffset * 1000;
        if (inOffset != 0) {
            this.colorFx.changeInPoint(this.colorFx.getInPoint() + inDelta);
            this.vignetteFx.changeInPoint(this.vignetteFx.getInPoint() + inDelta);
            this.sharpenFx.changeInPoint(this.sharpenFx.getInPoint() + inDelta);
        }
        if (outOffset != 0) {
            this.colorFx.changeOutPoint(this.colorFx.getOutPoint() + outDelta);
            this.vignetteFx.changeOutPoint(this.vignetteFx.getOutPoint() + outDelta);
            this.sharpenFx.changeOutPoint(this.sharpenFx.getOutPoint() + outDelta);
        }
        if (this.host.getTrack() != null) {
            this.host.getTrack().notifyChanged();
        }
    }

    @Override
    public PaletteDraft outputDraft() {
        // Values are saved as the getters return them, in caller ranges (brightness halved,
        // sharpen divided by five); axis captures this object's time range.
        PaletteDraft draft = new PaletteDraft();
        draft.brightness = getHue();
        draft.contrast = getAlpha();
        draft.saturation = getGreen();
        draft.sharpen = getRed();
        draft.vignetting = getBlue();
        draft.axis = new AxisDraft(this);
        return draft;
    }

    @Override
    public void bindDraft(PaletteDraft draft) {
        // A null draft is ignored; each field goes to the setter that writes the parameter its
        // getter read, so contrast goes through setBlue and vignetting through setAlpha.
        if (draft != null) {
            setHue(draft.brightness);
            setBlue(draft.contrast);
            setGreen(draft.saturation);
            setRed(draft.sharpen);
            setAlpha(draft.vignetting);
            AxisDraft axis = draft.axis;
            // Out points are set before in points, as in a forward move in setInPoint; no track
            // notification follows here.
            if (axis != null) {
                this.colorFx.changeOutPoint(axis.outPoint);
                this.colorFx.changeInPoint(axis.inPoint);
                this.vignetteFx.changeOutPoint(axis.outPoint);
                this.vignetteFx.changeInPoint(axis.inPoint);
                this.sharpenFx.changeOutPoint(axis.outPoint);
                this.sharpenFx.changeInPoint(axis.inPoint);
            }
        }
    }

    /**
     * Callbacks to the owner: getTrack may return null, and removeEffect is called from delete
     * after the effects leave the timeline.
     */
    public interface EffectHost {
        EditListener getTrack();

        void removeEffect(PaletteClip paletteClip);
    }
}
