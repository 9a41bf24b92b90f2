/*
 * Wraps a paint-board drawing placed as an animated sticker, exposing millisecond times over the
 * SDK's microseconds. Three helpers are built over the same sticker: an overlay item for geometry,
 * a StickerAnimationManager for items, index, count, layer, label, title, text and speed, and a
 * keyframe track. The locked flag ties reset2, refresh and getBound together: unless locked,
 * getBound applies keyframed values at the playhead before measuring. Removal, splitting, the
 * playhead and the optional player come from the PaintHost owner.
 */
package com.brareto.animation_video.clip;

import android.graphics.PointF;

import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.d.caption.StickerAnimationManager;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.d.keyframe.StickerKeyFrameTrack;
import com.brareto.animation_video.engine.draft.PaintBoardDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.animation_video.overlay.AnimatedStickerOverlayItem;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.preview.ElementFlags;

import java.util.List;

public class PaintBoardClip extends BaseOverlayItem implements PaintClip {
    private final String filePath;
    private final NvsTrackAnimatedSticker sticker;
    private final PaintHost host;
    /**
     * Set by reset2 and cleared by refresh; while set, getBound measures without applying
     * keyframes.
     */
    private boolean locked;
    private final AnimatedStickerOverlayItem transform4;
    private final TrackClip<TypedTrimmableItem> captions;
    private final KeyFrameTrack keyFrames;

    public PaintBoardClip(String str, NvsTrackAnimatedSticker nvsTrackAnimatedSticker, PaintHost paintHost) {
        this.filePath = str;
        this.sticker = nvsTrackAnimatedSticker;
        this.host = paintHost;
        // All three helpers share the sticker passed in, so changes made through one are seen by
        // the others.
        transform4 = new AnimatedStickerOverlayItem(nvsTrackAnimatedSticker);
        captions = new StickerAnimationManager(nvsTrackAnimatedSticker);
        keyFrames = new StickerKeyFrameTrack(nvsTrackAnimatedSticker);
    }

    @Override
    public List<TypedTrimmableItem> getItems() {
        return captions.getItems();
    }

    @Override
    public void setInPoint(long j) {
        // The prior in-point is kept so keyframes shift by the movement the SDK applied: a change
        // from 4,000,000 µs to 1,500,000 µs shifts them by -2,500,000.
        long inPoint = sticker.getInPoint();
        // j is in milliseconds, so 1500 becomes 1,500,000 µs.
        sticker.movePosition(j * 1000);
        keyFrames.shiftKeyFrames(sticker.getInPoint() - inPoint);
        if (host.getPlayer() != null) {
            host.getPlayer().notifyChanged();
        }
    }

    @Override
    public void setId(int i) {
        transform4.setId(i);
    }

    @Override
    public void setRange(long start, long end) {
        long startUs = start * 1000;
        long endUs = end * 1000;
        // start and end are millisecond offsets added to the current edges, and zero leaves an
        // edge unchanged: setRange(0, -1000) ends the sticker 1,000,000 µs earlier.
        if (startUs != 0) {
            sticker.changeInPoint(sticker.getInPoint() + startUs);
        }
        if (endUs != 0) {
            sticker.changeOutPoint(sticker.getOutPoint() + endUs);
        }
        // Runs after both edges move so the keyframe track sees the final range; the player, if
        // any, is notified afterwards.
        keyFrames.trimToRange();
        if (host.getPlayer() != null) {
            host.getPlayer().notifyChanged();
        }
    }

    @Override
    public ElementFlags getFlags() {
        // Flags come from the overlay item built over the sticker.
        return transform4.getFlags();
    }

    @Override
    public int getIndex() {
        return captions.getIndex();
    }

    @Override
    public int getCount() {
        return captions.getCount();
    }

    @Override
    public void setIndex(int i) {
        captions.setIndex(i);
    }

    @Override
    public void setLayer(int i) {
        captions.setLayer(i);
    }

    @Override
    public int getType() {
        return transform4.getType();
    }

    @Override
    public int getLayer() {
        return (int) ((sticker.getOutPoint() - sticker.getInPoint()) / 1000);
    }

    @Override
    public void refresh() {
        locked = false;
        long currentTime = host.getCurrentTime();
        // Keyframe values are refreshed at the host's playhead time as given, with no in-point
        // offset.
        keyFrames.refreshValuesAt(currentTime);
    }

    @Override
    public PaintClip copy() {
        return host.split(this, sticker);
    }

    @Override
    public void bindDraft(PaintBoardDraft paintBoardDraft) {
        AxisDraft axisDraft = paintBoardDraft.axis;
        if (axisDraft != null) {
            // Axis times are written to the SDK without conversion, and the range is applied
            // before the transform and the keyframes.
            sticker.changeOutPoint(axisDraft.outPoint);
            sticker.changeInPoint(axisDraft.inPoint);
        }
        TransformDraft transformDraft = paintBoardDraft.transform;
        if (transformDraft != null) {
            // The boolean visible becomes alpha 1 or 0.
            transform4.setAlpha(transformDraft.visible ? 1.0f : 0.0f);
            transform4.setId(transformDraft.z);
            transform4.translate(transformDraft.scaleX, transformDraft.scaleY);
            transform4.rotate(transformDraft.rotate);
            transform4.setCenter(transformDraft.translateX, transformDraft.translateY);
            if (transformDraft.mirror) {
                transform4.flip();
            }
        }
        // Keyframes are restored last, once the sticker's range is set.
        keyFrames.restoreKeyFrames(paintBoardDraft.keyFrame);
    }

    @Override
    public void delete() {
        host.remove(this, sticker);
    }

    @Override
    public void addKeyframe(long j) {
        // Milliseconds are converted to microseconds for the keyframe track.
        keyFrames.addKeyframe(j * 1000);
    }

    @Override
    public void flip() {
        transform4.flip();
    }

    @Override
    public void removeKeyframe(long j) {
        keyFrames.removeKeyframe(j * 1000);
    }

    @Override
    public int getTrackIndex() {
        return captions.getTrackIndex();
    }

    @Override
    public float getAlpha() {
        return transform4.getAlpha();
    }

    @Override
    public List<PointF> getBound() {
        if (!locked) {
            // Keyframe time is relative to the clip start: a playhead of 6,000,000 µs minus an
            // in-point of 2,000,000 µs applies the values at 4,000,000.
            long currentTime = host.getCurrentTime() - sticker.getInPoint();
            keyFrames.applyValuesAt(currentTime);
        }
        // The bound reflects whatever values the sticker holds now, either freshly sampled or,
        // when locked, left as they were.
        return transform4.getBound();
    }

    @Override
    public long getDuration() {
        // Division truncates, so a length of 999 µs reports 0 ms.
        return (sticker.getOutPoint() - sticker.getInPoint()) / 1000;
    }

    @Override
    public long getInPoint() {
        return sticker.getInPoint() / 1000;
    }

    @Override
    public long getOutPoint() {
        return sticker.getOutPoint() / 1000;
    }

    @Override
    public float getRotate() {
        return transform4.getRotate();
    }

    @Override
    public float getScaleX() {
        return transform4.getScaleX();
    }

    @Override
    public float getScaleY() {
        return transform4.getScaleY();
    }

    @Override
    public void setLabel(String str, String str2) {
        captions.setLabel(str, str2);
    }

    @Override
    public void reset2() {
        // Locks getBound against re-sampling and removes every keyframe.
        locked = true;
        keyFrames.removeAllKeyFrames();
    }

    @Override
    public List<Long> getKeyframes() {
        return keyFrames.getKeyframes();
    }

    @Override
    public void setText(String str, String str2) {
        captions.setText(str, str2);
    }

    @Override
    public PaintBoardDraft outputDraft() {
        // Captures the path, geometry, range and keyframes; the caption helper's state is not
        // written to this draft.
        PaintBoardDraft paintBoardDraft = new PaintBoardDraft();
        paintBoardDraft.filePath = filePath;
        paintBoardDraft.transform = new TransformDraft(transform4, this);
        paintBoardDraft.axis = new AxisDraft(this);
        paintBoardDraft.keyFrame = keyFrames.exportKeyFrames();
        return paintBoardDraft;
    }

    @Override
    public void setSpeed(int i) {
        captions.setSpeed(i);
    }

    @Override
    public void rotate(float f) {
        transform4.rotate(f);
    }

    @Override
    public void scale(float f) {
        transform4.scale(f);
    }

    @Override
    public void setAlpha(float f) {
        transform4.setAlpha(f);
    }

    @Override
    public void setCenter(double d, double d2) {
        transform4.setCenter(d, d2);
    }

    @Override
    public String getPath() {
        return filePath;
    }

    @Override
    public void setTitle(String str, String str2) {
        captions.setTitle(str, str2);
    }

    @Override
    public int getZIndex() {
        return 107;
    }

    /**
     * Implemented by the owner; the player may be null, which setInPoint and setRange check before
     * notifying.
     */
    public interface PaintHost {
        EditListener getPlayer();

        long getCurrentTime();

        void remove(PaintBoardClip paintBoardClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker);

        PaintClip split(PaintBoardClip paintBoardClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker);

    }
}
