/*
 * Wraps one NvsVideoClip on an NvsVideoTrack as an editable PipClip element. Rotation, scale,
 * alpha, crop, flags and position pass to a TransformOverlayItem, animated values to a
 * KeyFrameTrack bound to that item's transform effect, and copy, duplicate, create, shift and
 * delete to the ClipHost, which receives the group, native clip and track. Clip times are divided
 * by 1000 for callers while offsets and key frame points are multiplied by 1000. Range, start and
 * speed changes notify the host's effect track when it exists, and outputDraft and bindDraft save
 * and restore state through a PipDraft.
 */
package com.brareto.animation_video.clip;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.d.keyframe.ClipKeyFrameTrack;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.overlay.TransformOverlayItem;
import com.brareto.animation_video.engine.draft.PipDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.model.CropInfo;
import com.brareto.animation_video.model.TransformData;
import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.animation_video.task.element.PipGroup;

import java.util.List;

public class PipClip extends BaseOverlayItem implements com.brareto.animation_video.task.element.PipClip {
    /**
     * Kept only to be returned by getFrame.
     */
    private final Bitmap bitmap;
    /**
     * Not final: setClip swaps it and repoints the transform item and key frame track.
     */
    private NvsVideoClip clip;
    private final PipGroup clipSet;
    /**
     * Set by reset2 and cleared by refresh; while true, getBound does not apply key frame values.
     */
    private boolean dragging;
    private final ClipHost host;
    /**
     * Null when no keying effect has been added, or after clearKeying.
     */
    private NvsVideoFx keyerFx;
    private KeyFrameTrack keyFrames;
    private final boolean isVideo;
    /**
     * Filled by probeDuration only for video type 0; otherwise it keeps its earlier value, 0 at
     * first.
     */
    private long fileDuration;
    private final NvsVideoTrack track;
    private final TransformOverlayItem transformItem;

    public interface ClipHost {
        com.brareto.animation_video.task.element.PipClip createClip(PipGroup pipGroup, com.brareto.animation_video.task.element.PipClip pipClip, NvsVideoClip nvsVideoClip, NvsVideoTrack nvsVideoTrack);

        com.brareto.animation_video.task.element.PipClip duplicateClip(PipGroup pipGroup, com.brareto.animation_video.task.element.PipClip pipClip, NvsVideoClip nvsVideoClip, NvsVideoTrack nvsVideoTrack);

        EditListener getEffectTrack();

        com.brareto.animation_video.task.element.PipClip copyClip(PipGroup pipGroup, com.brareto.animation_video.task.element.PipClip pipClip, NvsVideoClip nvsVideoClip, NvsVideoTrack nvsVideoTrack);

        void shiftClip(long offset, com.brareto.animation_video.task.element.PipClip pipClip, NvsVideoClip nvsVideoClip, NvsVideoTrack nvsVideoTrack);

        long getTimelinePosition();

        void deleteClip(com.brareto.animation_video.task.element.PipClip pipClip, NvsVideoClip nvsVideoClip, PipGroup pipGroup, NvsVideoTrack nvsVideoTrack);
    }

    @Override
    public float getVolume() {
        // Reports the left gain only; setVolume writes the same value to both channels.
        return this.clip.getVolumeGain().leftVolume;
    }

    @Override
    public void setVolume(float volume) {
        this.clip.setVolumeGain(volume, volume);
    }

    @Override
    public float getAlpha() {
        return this.transformItem.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        this.transformItem.setAlpha(alpha);
    }

    @Override
    public void bindDraft(PipDraft draft) {
        AxisDraft axis;
        setVolume(draft.volume);
        setAlpha(draft.alpha);
        setSpeed(draft.speed);
        if (draft.colorBean != null) {
            setKeyingColor(draft.colorBean);
        }
        if (draft.transform != null) {
            TransformDraft transform = draft.transform;
            this.transformItem.setAlpha(transform.visible ? 1.0f : 0.0f);
            this.transformItem.setId(transform.z);
            this.transformItem.translate(transform.scaleX, transform.scaleY);
            this.transformItem.rotate(transform.rotate);
            this.transformItem.setCenter(transform.translateX, transform.translateY);
            if (transform.mirror) {
                this.transformItem.flip();
            }
        }
        // The out point changes before the in point and trims follow the timeline range; key
        // frames are restored last, after range and transform are in place.
        if (!(draft.axis == null || (axis = draft.axis) == null)) {
            this.track.changeOutPoint(this.clip.getIndex(), axis.outPoint);
            this.track.changeInPoint(this.clip.getIndex(), axis.inPoint);
            this.clip.changeTrimInPoint(axis.trimIn, true);
            this.clip.changeTrimOutPoint(axis.trimOut, true);
        }
        this.keyFrames.restoreKeyFrames(draft.keyFrame);
    }

    @Override
    public long getMaxDuration() {
        // Non-video clips get Integer.MAX_VALUE; video gives the probed duration divided by 1000,
        // which stays 0 when the clip's video type is not 0 and nothing was probed before.
        return this.isVideo ? this.fileDuration / 1000 : 2147483647L;
    }

    public PipClip(Bitmap bitmap, NvsVideoTrack track, NvsVideoClip clip, PipGroup group, int videoWidth, int videoHeight, int ratioWidth, int ratioHeight, boolean isVideo, ClipHost host) {
        this.bitmap = bitmap;
        this.track = track;
        this.clip = clip;
        this.clipSet = group;
        // The transform item is built before the key frame track, which needs its transform
        // effect; probeDuration runs once the clip is stored.
        this.transformItem = new TransformOverlayItem(videoWidth, videoHeight, ratioWidth, ratioHeight, clip);
        this.keyFrames = new ClipKeyFrameTrack(clip, this.transformItem.getTransformFx());
        this.host = host;
        this.isVideo = isVideo;
        probeDuration();
    }

    private void probeDuration() {
        if (this.clip.getVideoType() == 0) {
            this.fileDuration = NvsStreamingContext.getAVInfoFromFile(this.clip.getFilePath(), 0).getDuration();
        }
    }

    @Override
    public ElementFlags getFlags() {
        // Sets selected and flipped true on the transform item's flags object before returning it.
        ElementFlags flags = this.transformItem.getFlags();
        flags.selected = true;
        flags.flipped = true;
        return flags;
    }

    @Override
    public int getType() {
        return this.transformItem.getType();
    }

    @Override
    public long getInPoint() {
        return this.clip.getInPoint() / 1000;
    }

    @Override
    public long getOutPoint() {
        return this.clip.getOutPoint() / 1000;
    }

    @Override
    public void setRange(long inOffset, long outOffset) {
        // New points are absolute clip units; each end is changed on the track only if it moves,
        // in before out.
        long inPoint = this.clip.getInPoint() + (inOffset * 1000);
        long outPoint = this.clip.getOutPoint() + (outOffset * 1000);
        // Example: in 2,000,000 with setRange(500, 0) gives 2,500,000, so only changeInPoint runs.
        if (inPoint != this.clip.getInPoint()) {
            this.track.changeInPoint(this.clip.getIndex(), inPoint);
        }
        if (outPoint != this.clip.getOutPoint()) {
            this.track.changeOutPoint(this.clip.getIndex(), outPoint);
        }
        // Key frames are trimmed to the new range before the effect track is notified.
        this.keyFrames.trimToRange();
        if (this.host.getEffectTrack() != null) {
            this.host.getEffectTrack().notifyChanged();
        }
    }

    @Override
    public void setInPoint(long startOffset) {
        // A zero offset does nothing; any other offset is handed to the host, which does the move
        // on the track.
        if (startOffset != 0) {
            this.host.shiftClip(startOffset, this, this.clip, this.track);
            if (this.host.getEffectTrack() != null) {
                this.host.getEffectTrack().notifyChanged();
            }
        }
    }

    @Override
    public long getDuration() {
        return (this.clip.getOutPoint() - this.clip.getInPoint()) / 1000;
    }

    /**
     * copy, duplicate and createClip each pass the group, this element, the native clip and the
     * track to the matching host method and return its result.
     */
    @Override
    public com.brareto.animation_video.task.element.PipClip copy() {
        return this.host.copyClip(this.clipSet, this, this.clip, this.track);
    }

    @Override
    public com.brareto.animation_video.task.element.PipClip duplicate() {
        return this.host.duplicateClip(this.clipSet, this, this.clip, this.track);
    }

    @Override
    public com.brareto.animation_video.task.element.PipClip createClip() {
        return this.host.createClip(this.clipSet, this, this.clip, this.track);
    }

    @Override
    public void delete() {
        this.host.deleteClip(this, this.clip, this.clipSet, this.track);
    }

    @Override
    public float getRotate() {
        return this.transformItem.getRotate();
    }

    @Override
    public float getScaleX() {
        return this.transformItem.getScaleX();
    }

    @Override
    public float getScaleY() {
        return this.transformItem.getScaleY();
    }

    @Override
    public void horizontalFlap() {
        this.transformItem.horizontalFlap();
    }

    @Override
    public PipDraft outputDraft() {
        // The keying color is null when no keyer is set; bindDraft reads these same fields back.
        PipDraft draft = new PipDraft();
        draft.videoPath = this.clip.getFilePath();
        draft.isVideo = this.isVideo;
        draft.volume = getVolume();
        draft.alpha = getAlpha();
        draft.speed = getSpeed();
        draft.axis = new AxisDraft(this);
        draft.transform = this.transformItem.toDraft();
        draft.colorBean = getKeyingColor();
        draft.keyFrame = this.keyFrames.exportKeyFrames();
        return draft;
    }

    @Override
    public void rotate(float degree) {
        this.transformItem.rotate(degree);
    }

    @Override
    public void rotate() {
        this.transformItem.rotate();
    }

    @Override
    public void reset2() {
        this.dragging = true;
        this.keyFrames.removeAllKeyFrames();
    }

    @Override
    public void reset() {
        this.transformItem.reset();
    }

    @Override
    public void scale(float scale) {
        this.transformItem.scale(scale);
    }

    /**
     * Trim points are divided by 1000 like the in and out points.
     */
    @Override
    public long getTrimIn() {
        return this.clip.getTrimIn() / 1000;
    }

    @Override
    public long getTrimOut() {
        return this.clip.getTrimOut() / 1000;
    }

    @Override
    public double getSpeed() {
        return this.clip.getSpeed();
    }

    @Override
    public void setSpeed(double speed) {
        this.clip.changeSpeed(speed);
        if (this.host.getEffectTrack() != null) {
            this.host.getEffectTrack().notifyChanged();
        }
    }

    @Override
    public void verticalFlap() {
        this.transformItem.verticalFlap();
    }

    @Override
    public List<PointF> getBound() {
        // Key frame values are not re-applied while the clip is being dragged
        if (!this.dragging) {
            // The position is made relative to the clip: timeline at 3,000,000 with in point
            // 1,000,000 applies values at 2,000,000.
            this.keyFrames.applyValuesAt(this.host.getTimelinePosition() - this.clip.getInPoint());
        }
        return this.transformItem.getBound();
    }

    @Override
    public TransformData getTransformData() {
        return this.transformItem.getTransformData();
    }

    @Override
    public void setTransform(TransformData data) {
        this.transformItem.applyTransformData(data);
    }

    @Override
    public void refresh() {
        this.dragging = false;
        this.keyFrames.refreshValuesAt(this.host.getTimelinePosition());
    }

    @Override
    public void setCenter(double x, double y) {
        this.transformItem.setCenter(x, y);
    }

    @Override
    public void setClip(NvsVideoClip clip) {
        this.clip = clip;
        this.transformItem.setClip(clip);
        probeDuration();
        KeyFrameTrack keyFrameTrack = this.keyFrames;
        if (keyFrameTrack instanceof ClipKeyFrameTrack) {
            ((ClipKeyFrameTrack) keyFrameTrack).reset(clip, this.transformItem.getTransformFx());
        }
    }

    @Override
    public void setKeyingColor(ColorBean colorBean) {
        // An existing keyer is removed first; the field then holds a new Master Keyer inserted at
        // index 7.
        NvsVideoFx nvsVideoFx = this.keyerFx;
        if (nvsVideoFx != null && this.clip.removeFx(nvsVideoFx.getIndex())) {
            this.keyerFx = null;
        }
        this.keyerFx = this.clip.insertBuiltinFx("Master Keyer", 7);
        // getKeyingColor treats Spill Removal being on as the sign that keying is set; colorBean
        // must be non-null.
        this.keyerFx.setBooleanVal("Spill Removal", true);
        this.keyerFx.setFloatVal("Spill Removal Intensity", 0.0d);
        this.keyerFx.setFloatVal("Shrink Intensity", 0.5d);
        this.keyerFx.setColorVal("Key Color", colorBean.getNvsColor());
    }

    @Override
    public ColorBean getKeyingColor() {
        // Null when there is no keyer, Spill Removal is off, or the key color cannot be read;
        // otherwise the key color is wrapped in a new ColorBean.
        NvsFx nvsFx = this.keyerFx;
        if (nvsFx == null) {
            return null;
        }
        if (!nvsFx.getBooleanVal("Spill Removal")) {
            return null;
        }
        NvsColor colorVal = this.keyerFx.getColorVal("Key Color");
        if (colorVal == null) {
            return null;
        }
        return new ColorBean(colorVal);
    }

    @Override
    public void clearKeying() {
        // With no keyer this does nothing; otherwise the field is cleared whatever removeFx
        // returns.
        NvsVideoFx nvsVideoFx = this.keyerFx;
        if (nvsVideoFx != null) {
            this.clip.removeFx(nvsVideoFx.getIndex());
            this.keyerFx = null;
        }
    }

    @Override
    public Bitmap getFrame() {
        return this.bitmap;
    }

    @Override
    public void setId(int id) {
        this.transformItem.setId(id);
    }

    @Override
    public List<Long> getKeyframes() {
        return this.keyFrames.getKeyframes();
    }

    /**
     * Points go to the key frame track multiplied by 1000, here and in removeKeyframe: 1500
     * becomes 1,500,000.
     */
    @Override
    public void addKeyframe(long absolutePoint) {
        this.keyFrames.addKeyframe(absolutePoint * 1000L);
    }

    @Override
    public void removeKeyframe(long absolutePoint) {
        this.keyFrames.removeKeyframe(absolutePoint * 1000L);
    }

    @Override
    public CropInfo getCropInfo() {
        return this.transformItem.getCropInfo();
    }

    @Override
    public void setCropInfo(CropInfo info) {
        this.transformItem.setCropInfo(info);
    }
}
