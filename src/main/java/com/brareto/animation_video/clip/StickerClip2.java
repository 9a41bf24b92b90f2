/*
 * Wraps one animated sticker on the timeline as an overlay element. Three helpers are built on the
 * same SDK sticker. An overlay item handles position, scale, rotation, alpha and id. A keyframe
 * track holds the keyframes. An animation manager answers the group, layer, index, speed and label
 * calls. Time edits go to the SDK sticker in units 1000 times finer than the interface's, then
 * shift or trim the keyframes so they stay aligned, then notify the host's edit listener. getBound
 * samples the keyframes at the host's current time unless reset2 has frozen it, and refresh
 * unfreezes it.
 */
package com.brareto.animation_video.clip;

import android.graphics.PointF;

import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.d.caption.StickerAnimationManager;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.d.keyframe.StickerKeyFrameTrack;
import com.brareto.animation_video.overlay.AnimatedStickerOverlayItem;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.animation_video.engine.draft.StickerDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.animation_video.preview.PreviewElement;

import java.util.List;

/**
 * <p>动图贴纸类</p>
 */
public class StickerClip2 extends BaseOverlayItem implements StickerClip {
    private final String assetPath;
    private final String previewAsset;
    private final NvsTrackAnimatedSticker sticker;
    private final StickerHost host;
    private final PreviewElement transform6;
    private final KeyFrameTrack keyFrame;
    private final StickerAnimationManager animation;
    private final StickerGroup parent;
    /**
     * Set by reset2 and cleared by refresh. While it is true, getBound returns the transform as it
     * stands without applying keyframes.
     */
    private boolean boundFrozen;

    public StickerClip2(String assetPath, String previewAsset, NvsTrackAnimatedSticker sticker, StickerGroup parent, StickerHost host) {
        this.assetPath = assetPath;
        this.previewAsset = previewAsset;
        this.sticker = sticker;
        this.host = host;
        this.parent = parent;
        // The three helpers wrap the same sticker, so changes made through any of them act on one
        // SDK object.
        transform6 = new AnimatedStickerOverlayItem(sticker);
        keyFrame = new StickerKeyFrameTrack(sticker);
        animation = new StickerAnimationManager(sticker);
    }

    public interface StickerHost {
        EditListener getListener();

        long getCurrentTime();

        StickerClip copySticker(StickerClip source, NvsTrackAnimatedSticker clip);

        void removeSticker(StickerClip clip, NvsTrackAnimatedSticker sticker);
    }

    @Override
    public StickerDraft outputDraft() {
        StickerDraft stickerRowDraft = new StickerDraft();
        stickerRowDraft.assetId = sticker.getAnimatedStickerPackageId();
        stickerRowDraft.asset = assetPath;
        stickerRowDraft.previewAsset = previewAsset;
        stickerRowDraft.transform = new TransformDraft(this, this);
        stickerRowDraft.axis = new AxisDraft(this);
        stickerRowDraft.keyFrame = keyFrame.exportKeyFrames();
        //动画集合
        stickerRowDraft.animationDraft = animation.toDraft();
        return stickerRowDraft;
    }

    @Override
    public void bindDraft(StickerDraft stickerDraft) {
        if (stickerDraft == null) {
            return;
        }
        if (stickerDraft.axis != null) {
            // Out is set before in; the sticker was added at this same range, so the two cannot cross.
            sticker.changeOutPoint(stickerDraft.axis.outPoint);
            // The axis values are passed straight to the SDK, with no 1000 scaling, unlike the
            // deltas in setRange.
            sticker.changeInPoint(stickerDraft.axis.inPoint);
        }
        if (stickerDraft.transform != null) {
            TransformDraft transform = stickerDraft.transform;
            // Visibility maps only to alpha 1 or 0.
            transform6.setAlpha(transform.visible ? 1 : 0);
            // The draft's z value is used as the element id.
            transform6.setId(transform.z);
            transform6.translate(transform.scaleX, transform.scaleY);
            transform6.rotate(transform.rotate);
            transform6.setCenter(transform.translateX, transform.translateY);
            // The flip runs only for a mirrored draft. An unmirrored draft leaves the current
            // orientation unchanged.
            if (transform.mirror) {
                transform6.flip();
            }
        }
        if (stickerDraft.animationDraft != null) {
            //动画
            animation.applyDraft(stickerDraft.animationDraft);
        }
        // Keyframes are restored last, after the range and transform have been applied to the
        // sticker.
        keyFrame.restoreKeyFrames(stickerDraft.keyFrame);
    }

    @Override
    public void setInPoint(long inOffset) {
        // The shift is measured from the in point before and after the move, not taken from the
        // argument, so the keyframes follow however far the sticker actually went. For example, an
        // in point of 3,000,000 moved by 1500 gives 4,500,000 and a keyframe shift of 1,500,000.
        long inPoint = sticker.getInPoint();
        // 将时间轴上的该片段（sticker）从指定点移动到指定位置
        sticker.movePosition(inOffset * 1000);
        long newInPt = sticker.getInPoint();
        long offset = newInPt - inPoint;
        keyFrame.shiftKeyFrames(offset);
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    @Override
    public void setId(int id) {
        transform6.setId(id);
    }

    @Override
    public void setRange(long inPoint, long outPoint) {
        //入点偏移
        long inPointTime = inPoint * 1000;
        long outPointTime = outPoint * 1000;
        // A zero delta skips that end. The in point is changed before the out point, so an in
        // delta past the old out point is applied while the old out point still stands.
        if (inPoint != 0) {
            sticker.changeInPoint(sticker.getInPoint() + inPointTime);
        }
        if (outPoint != 0) {
            sticker.changeOutPoint(sticker.getOutPoint() + outPointTime);
        }
        //调整关键帧的裁剪区域
        keyFrame.trimToRange();
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    @Override
    public void delete() {
        //移除该片段
        host.removeSticker(this, sticker);
    }

    @Override
    public ElementFlags getFlags() {
        return transform6.getFlags();
    }

    @Override
    public int getType() {
        return transform6.getType();
    }

    @Override
    public double getCenterX() {
        return transform6.getCenterX();
    }

    @Override
    public double getCenterY() {
        return transform6.getCenterY();
    }

    @Override
    public StickerClip copy() {
        return host.copySticker(this, sticker);
    }

    @Override
    public String getPath() {
        return previewAsset;
    }

    @Override
    public int getZIndex() {
        // Every sticker reports the same fixed z index, whatever setId or setLayer were given.
        return 105;
    }

    @Override
    public void addKeyframe(long time) {
        // The interface time is scaled to SDK units. For example, 250 becomes 250,000.
        // removeKeyframe uses the same conversion.
        keyFrame.addKeyframe(time * 1000);
    }

    @Override
    public void flip() {
        transform6.flip();
    }

    @Override
    public void removeKeyframe(long time) {
        keyFrame.removeKeyframe(time * 1000);
    }

    @Override
    public List<Long> getKeyframes() {
        return keyFrame.getKeyframes();
    }

    @Override
    public int getTrackIndex() {
        return animation.getTrackIndex();
    }

    @Override
    public float getAlpha() {
        return transform6.getAlpha();
    }

    @Override
    public List<PointF> getBound() {
        if (boundFrozen) {
            return transform6.getBound();
        }
        // The host's time is made relative to the sticker before sampling. For example, a current
        // time of 5,000,000 with an in point of 3,000,000 samples the keyframes at 2,000,000.
        long time = host.getCurrentTime();
        //微秒单位
        time = time - sticker.getInPoint();
        //应用到记录中元素上
        keyFrame.applyValuesAt(time);
        return transform6.getBound();
    }

    @Override
    public long getDuration() {
        return (sticker.getOutPoint() - sticker.getInPoint()) / 1000;
    }

    @Override
    public int getId() {
        return transform6.getId();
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
        return transform6.getRotate();
    }

    @Override
    public float getScaleX() {
        return transform6.getScaleX();
    }

    @Override
    public float getScaleY() {
        return transform6.getScaleY();
    }

    @Override
    public void rotate(float rotate) {
        transform6.rotate(rotate);
    }

    @Override
    public void scale(float scale) {
        transform6.scale(scale);
    }

    @Override
    public void setAlpha(float alpha) {
        transform6.setAlpha(alpha);
    }

    @Override
    public void setCenter(double x, double y) {
        transform6.setCenter(x, y);
    }

    @Override
    public StickerGroup getGroup() {
        return parent;
    }

    @Override
    public List<TypedTrimmableItem> getItems() {
        return animation.getItems();
    }

    @Override
    public void setTitle(String label, String title) {
        animation.setTitle(label, title);
    }

    @Override
    public int getCount() {
        return animation.getCount();
    }

    @Override
    public void setLayer(int layer) {
        animation.setLayer(layer);
    }

    @Override
    public void setIndex(int index) {
        animation.setIndex(index);
    }

    @Override
    public int getIndex() {
        return animation.getIndex();
    }

    @Override
    public int getLayer() {
        return animation.getLayer();
    }

    @Override
    public void reset2() {
        // Freezing comes before clearing, so getBound stops re-applying keyframe values until
        // refresh is called.
        boundFrozen = true;
        keyFrame.removeAllKeyFrames();
    }

    @Override
    public void setSpeed(int speed) {
        animation.setSpeed(speed);
    }

    @Override
    public void refresh() {
        boundFrozen = false;
        //更新关键帧
        long time = host.getCurrentTime();
        // Unlike getBound, the host time is passed on as it is, without subtracting the sticker's
        // in point.
        keyFrame.refreshValuesAt(time);
    }

    @Override
    public void setText(String title, String content) {
        animation.setText(title, content);
    }

    @Override
    public void setLabel(String label1, String label2) {
        animation.setLabel(label1, label2);
    }
}
