/*
 * Wraps one animated sticker on the timeline as an editable motion clip. It exposes times in
 * milliseconds while the SDK sticker works in microseconds, so each boundary multiplies or divides
 * by 1000. Geometry calls go to an overlay item and keyframe work goes to a keyframe track, and
 * both are built over the same sticker. Creation, copying, removal, attachment and the current
 * playhead come from the StickerHost owner. The locked flag links reset2, refresh and getBound:
 * while it is false, getBound first writes the keyframed values at the playhead onto the sticker
 * before measuring.
 */
package com.brareto.animation_video.clip;

import android.graphics.PointF;

import com.meicam.sdk.NvsAnimatedSticker;
import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.d.keyframe.StickerKeyFrameTrack;
import com.brareto.animation_video.engine.draft.MotionDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.overlay.AnimatedStickerOverlayItem;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.animation_video.task.Player;

import java.util.Iterator;
import java.util.List;

public class AnimatedStickerClip extends BaseOverlayItem implements MotionClip {
    private final String name;
    private final String asset;
    private final NvsTrackAnimatedSticker sticker;
    private final AnimatedStickerOverlayItem transform3;
    private final StickerHost host;
    /**
     * True after reset2 and false after refresh; while true, getBound measures the sticker as it
     * is instead of re-sampling keyframes.
     */
    private boolean locked;
    private final KeyFrameTrack keyFrames;
    /**
     * Only carried through the getter, the setter and the draft export and restore.
     */
    private String fixedFrame;

    public AnimatedStickerClip(String str, String str2, NvsTrackAnimatedSticker nvsTrackAnimatedSticker, StickerHost sticker) {
        this.name = str;
        this.asset = str2;
        this.sticker = nvsTrackAnimatedSticker;
        this.host = sticker;
        // Sets three flags on the inherited transform field, which getFlags later returns as this
        // clip's flags.
        ElementFlags elementFlags = transform;
        elementFlags.hidden = true;
        elementFlags.flipped = true;
        elementFlags.selected = true;
        // The keyframe track and the overlay item both wrap the sticker passed in, so edits
        // through either act on one SDK object.
        this.keyFrames = new StickerKeyFrameTrack(nvsTrackAnimatedSticker);
        this.transform3 = new AnimatedStickerOverlayItem(nvsTrackAnimatedSticker);
    }

    @Override
    public MotionClip addMotion(long j, String str, String str2, String str3) {
        // Creating a new sticker is left to the host, and j is passed through unconverted.
        return this.host.addSticker(j, str, str2, str3);
    }

    @Override
    public MotionClip copy() {
        // Copying goes through the host's split with this clip and its sticker, and the host
        // builds the result.
        return this.host.split(this, this.sticker);
    }

    @Override
    public void setInPoint(long j) {
        // The old in-point is captured first so the keyframes shift by the change the SDK actually
        // applied: 1,000,000 µs before and 3,000,000 µs after shifts them by 2,000,000 µs.
        long inPoint = this.sticker.getInPoint();
        // j is in milliseconds and the sticker takes microseconds, so 2000 becomes 2,000,000.
        this.sticker.movePosition(j * 1000);
        this.keyFrames.shiftKeyFrames(this.sticker.getInPoint() - inPoint);
        // The host may have no player yet, so the change notice is sent only when one exists.
        if (this.host.getPlayer() != null) {
            this.host.getPlayer().notifyChanged();
        }
    }

    @Override
    public void setId(int id) {
        this.transform3.setId(id);
    }

    public String getFixedFrame() {
        return this.fixedFrame;
    }

    public List<KeyFrameList> getKeyFrames() {
        return this.keyFrames.getKeyFrame();
    }

    @Override
    public String getPath() {
        return this.asset;
    }

    @Override
    public void setRange(long start, long end) {
        //区间转换为sdk微秒
        long startUs = start * 1000;
        long endUs = end * 1000;
        // start and end are offsets added to the current edges, not absolute times, and zero
        // leaves that edge unchanged: setRange(500, 0) moves only the in-point, 500,000 µs later.
        if (startUs != 0) {
            this.sticker.changeInPoint(this.sticker.getInPoint() + startUs);
        }
        if (endUs != 0) {
            this.sticker.changeOutPoint(this.sticker.getOutPoint() + endUs);
        }
        // Runs after both edges change so the keyframe track works against the new in and out
        // points.
        this.keyFrames.trimToRange();
        if (this.host.getPlayer() != null) {
            this.host.getPlayer().notifyChanged();
        }
    }

    public NvsTrackAnimatedSticker getSticker() {
        return this.sticker;
    }

    @Override
    public ElementFlags getFlags() {
        return transform;
    }

    @Override
    public MotionDraft outputDraft() {
        MotionDraft draft = new MotionDraft();
        draft.name = this.name;
        draft.fixedFrame = this.fixedFrame;
        // The package id comes from the SDK sticker, while asset is the path given at
        // construction.
        draft.assetId = this.sticker.getAnimatedStickerPackageId();
        draft.asset = this.asset;
        // The axis and transform drafts read their values from this clip and its overlay item at
        // export time.
        draft.axis = new AxisDraft(this);
        draft.transform = new TransformDraft(this.transform3, this);
        draft.keyFrame = this.keyFrames.exportKeyFrames();
        return draft;
    }

    public void setFixedFrame(String str) {
        this.fixedFrame = str;
    }

    @Override
    public String getFilePath() {
        return this.host.getSourceName();
    }

    @Override
    public void bindDraft(MotionDraft motionDraft) {
        this.fixedFrame = motionDraft.fixedFrame;
        TransformDraft transformDraft = motionDraft.transform;
        if (transformDraft != null) {
            // Visibility is stored as a boolean and mapped to full or zero alpha.
            this.transform3.setAlpha(transformDraft.visible ? 1.0f : 0.0f);
            this.transform3.setId(transformDraft.z);
            this.transform3.translate(transformDraft.scaleX, transformDraft.scaleY);
            this.transform3.rotate(transformDraft.rotate);
            this.transform3.setCenter(transformDraft.translateX, transformDraft.translateY);
            if (transformDraft.mirror) {
                this.transform3.flip();
            }
        }
        AxisDraft axisDraft = motionDraft.axis;
        if (axisDraft != null) {
            // Axis values are raw sticker times written straight to the SDK, with no millisecond
            // conversion.
            this.sticker.changeOutPoint(axisDraft.outPoint);
            this.sticker.changeInPoint(axisDraft.inPoint);
        }
        // Keyframes are restored last, after the in and out points are in place.
        this.keyFrames.restoreKeyFrames(motionDraft.keyFrame);
    }

    @Override
    public int getType() {
        return this.transform3.getType();
    }

    @Override
    public double getCenterX() {
        return this.transform3.getCenterX();
    }

    @Override
    public void refresh() {
        // Clearing locked makes the next getBound re-sample keyframed values at the playhead.
        this.locked = false;
        // Scans every motion on the host's timeline and stops at the first one that has any
        // keyframe.
        Iterator<MotionClip> it = this.host.getTimeline().getMotions().iterator();
        boolean z = false;
        while (true) {
            if (it.hasNext()) {
                if (!it.next().getKeyframes().isEmpty()) {
                    z = true;
                    break;
                }
            } else {
                break;
            }
        }
        // Without keyframes on any motion, the others follow this one's transform
        if (!z) {
            Iterator<MotionClip> it2 = this.host.getTimeline().getMotions().iterator();
            while (it2.hasNext()) {
                MotionClip next = it2.next();
                if (next == this) {
                    continue;
                }
                // Each other motion on the timeline must be an AnimatedStickerClip here, or this
                // cast throws ClassCastException; each one receives this sticker's translation,
                // scale and Z rotation.
                NvsAnimatedSticker sticker = ((AnimatedStickerClip) next).sticker;
                sticker.setTranslation(this.sticker.getTranslation());
                sticker.setScale(this.sticker.getScale());
                sticker.setRotationZ(this.sticker.getRotationZ());
            }
            return;
        }
        // With keyframes present, values are recomputed at the host's playhead and the host is
        // then asked to refresh.
        long currentTime = this.host.getCurrentTime();
        ((StickerKeyFrameTrack) this.keyFrames).refreshValues(currentTime, true);
        this.host.refresh();
    }

    @Override
    public double getCenterY() {
        return this.transform3.getCenterY();
    }

    @Override
    public MotionClip getPreviewItem() {
        // Preview items come from the host's duplicate, not from the split used by copy.
        return this.host.duplicate(this, this.sticker);
    }

    public void resetKeyFrames() {
        this.keyFrames.flushToTrack();
    }

    @Override
    public void delete() {
        this.host.remove(this, this.sticker);
    }

    @Override
    public Role getRole() {
        return this.host.getTimeline();
    }

    @Override
    public void addKeyframe(long j) {
        // Keyframe times arrive in milliseconds and are converted to microseconds before reaching
        // the track.
        this.keyFrames.addKeyframe(j * 1000);
    }

    @Override
    public void clearMotion() {
        this.host.save();
    }

    @Override
    public void flip() {
        // Toggles the SDK sticker's horizontal flip directly instead of going through the overlay
        // item.
        boolean horizontalFlip = this.sticker.getHorizontalFlip();
        this.sticker.setHorizontalFlip(!horizontalFlip);
    }

    @Override
    public void removeKeyframe(long j) {
        this.keyFrames.removeKeyframe(j * 1000);
        this.keyFrames.removeAllKeyFrames();
        this.keyFrames.flushToTrack();
        this.host.refresh();
    }

    @Override
    public float getAlpha() {
        return this.transform3.getAlpha();
    }

    @Override
    public List<PointF> getBound() {
        if (!this.locked) {
            // Keyframes are sampled relative to the clip start: a playhead of 5,000,000 µs with an
            // in-point of 2,000,000 µs reads the values at 3,000,000.
            long currentTime = this.host.getCurrentTime() - this.sticker.getInPoint();
            double floatValAtTime = this.sticker.getFloatValAtTime("Sticker TransX", currentTime);
            double floatValAtTime2 = this.sticker.getFloatValAtTime("Sticker TransY", currentTime);
            double floatValAtTime3 = this.sticker.getFloatValAtTime("Sticker Scale", currentTime);
            double floatValAtTime4 = this.sticker.getFloatValAtTime("Sticker RotZ", currentTime);
            // Writing the sampled values back as fixed values makes the overlay item's bound match
            // the frame being shown.
            this.sticker.setFloatVal("Sticker TransX", (float) floatValAtTime);
            this.sticker.setFloatVal("Sticker TransY", (float) floatValAtTime2);
            this.sticker.setScale((float) floatValAtTime3);
            this.sticker.setRotationZ((float) floatValAtTime4);
        }
        return this.transform3.getBound();
    }

    @Override
    public long getDuration() {
        // Integer division truncates to whole milliseconds, so 2,500,999 µs reports 2500.
        return (this.sticker.getOutPoint() - this.sticker.getInPoint()) / 1000;
    }

    @Override
    public long getInPoint() {
        return this.sticker.getInPoint() / 1000;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getOutPoint() {
        return this.sticker.getOutPoint() / 1000;
    }

    @Override
    public float getRotate() {
        return this.transform3.getRotate();
    }

    @Override
    public float getScaleX() {
        return this.transform3.getScaleX();
    }

    @Override
    public float getScaleY() {
        return this.transform3.getScaleY();
    }

    @Override
    public void reset2() {
        // Locking stops getBound from overwriting the sticker with sampled values, and all
        // keyframes are dropped.
        this.locked = true;
        this.keyFrames.removeAllKeyFrames();
    }

    @Override
    public int indexIn(Player player) {
        // The player argument is cast to TimelineEditor, so it must be one.
        return this.host.attachTo(this, this.sticker, (TimelineEditor) player);
    }

    @Override
    public MotionClip setPaths(String str, String str2, String str3) {
        // Adding a sub-sticker is handed to the host together with this clip and its sticker.
        return this.host.addSubSticker(this, this.sticker, str, str2, str3);
    }

    @Override
    public List<Long> getKeyframes() {
        return this.keyFrames.getKeyframes();
    }

    @Override
    public void rotate(float f) {
        this.transform3.rotate(f);
    }

    @Override
    public void scale(float f) {
        this.transform3.scale(f);
    }

    @Override
    public void setAlpha(float f) {
        this.transform3.setAlpha(f);
    }

    @Override
    public void setCenter(double d, double d2) {
        this.transform3.setCenter(d, d2);
    }

    @Override
    public void reverse() {
        boolean horizontalFlip = this.sticker.getHorizontalFlip();
        this.sticker.setHorizontalFlip(!horizontalFlip);
    }

    @Override
    public void play() {
        this.host.remove(this, this.sticker);
    }

    @Override
    public int getZIndex() {
        return 103;
    }

    /**
     * Implemented by the timeline's owner, which supplies every structural change and the playhead
     * time, so the clip keeps no list of its siblings.
     */
    public interface StickerHost {
        int attachTo(AnimatedStickerClip animatedStickerClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker, TimelineEditor timelineEditor);

        MotionClip addSticker(long inPoint, String str, String str2, String str3);

        MotionClip addSubSticker(MotionClip motionClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker, String str, String str2, String str3);

        MotionClip duplicate(MotionClip motionClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker);

        EditListener getPlayer();

        Role getTimeline();

        long getCurrentTime();

        String getSourceName();

        void refresh();

        void remove(MotionClip motionClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker);

        void save();

        MotionClip split(MotionClip motionClip, NvsTrackAnimatedSticker nvsTrackAnimatedSticker);
    }
}
