/*
 * Wraps one SDK animated sticker as a timeline material clip. Transform calls go to a preview
 * element, key frame calls go to a key frame track, and index, layer, label and animation calls go
 * to an animation manager, all three built on the same sticker object. Copying, replacing the
 * path, deleting, reading the current time and change notification all go through the host
 * interface. The SDK works in microseconds and this class's API in milliseconds, so values are
 * converted by factors of 1000. reset() swaps the sticker and rebuilds all three delegates, while
 * reset2() and refresh() toggle whether getBound() re-applies key frame values.
 */
package com.brareto.animation_video.clip;

import android.graphics.PointF;

import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.d.caption.StickerAnimationManager;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.d.keyframe.StickerKeyFrameTrack;
import com.brareto.animation_video.overlay.AnimatedStickerOverlayItem;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.engine.draft.MaterialDraft;
import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.animation_video.preview.PreviewElement;

import java.util.List;

/**
 * 贴纸片段实现类，作为时间轴中单个贴纸片段的容器。
 *
 * <p>此类将 SDK 提供的多个能力组合在一起：</p>
 * <ul>
 *   <li>基础变换（位置/缩放/旋转/透明度）- 委托给 {@link AnimatedStickerOverlayItem}</li>
 *   <li>关键帧动画支持 - 委托给 {@link StickerKeyFrameTrack}</li>
 *   <li>动画 - 委托给 {@link StickerAnimationManager}</li>
 * </ul>
 */
public class StickerClip extends BaseOverlayItem implements MaterialClip {

    /** 贴纸资源路径 */
    private String assetPath;

    /** SDK 贴纸对象 */
    private NvsTrackAnimatedSticker sticker;

    /** 贴纸预览资源路径 */
    private String previewPath;

    /** 坐标变换处理器，实现 PreviewElement 接口 */
    private PreviewElement transform2;

    /** 是否裁剪 */
    private boolean hasCrop;

    /** 宿主接口，提供时间轴操作和编辑通知 */
    private final StickerClipHost host;

    /** 动画管理器 */
    private StickerAnimationManager animationController;

    /** 所属素材分组 */
    private final MaterialGroup timeline;

    /** 关键帧追踪器 */
    private KeyFrameTrack keyFrameController;

    /** 边界是否已锁定，锁定时 getBound() 不再按当前时间应用关键帧 */
    private boolean boundsFixed;

    /**
     * All three delegates wrap the same sticker, so their edits land on one SDK object. The host
     * and the group stay fixed for the clip's lifetime, while reset() can swap the sticker.
     */
    public StickerClip(boolean hasCrop, String assetPath, String previewPath, NvsTrackAnimatedSticker sticker, MaterialGroup timeline, StickerClipHost host) {
        this.hasCrop = hasCrop;
        this.assetPath = assetPath;
        this.previewPath = previewPath;
        this.sticker = sticker;
        this.timeline = timeline;
        this.host = host;
        transform2 = new AnimatedStickerOverlayItem(sticker);
        keyFrameController = new StickerKeyFrameTrack(sticker);
        animationController = new StickerAnimationManager(sticker);
    }

    @Override
    public List<TypedTrimmableItem> getItems() {
        // Items come from the animation manager, not from the sticker directly.
        return animationController.getItems();
    }

    // ==================== 时间设置方法 ====================

    /**
     * 将贴纸在时间轴上移动指定时长。
     *
     * @param mo 移动的时长（毫秒）
     */
    @Override
    public void setInPoint(long mo) {
        // The in point is read before the move so that delta is the shift the SDK actually
        // applied. For example, setInPoint(500) requests 500,000 µs, and the key frames move by
        // the measured difference rather than the requested one.
        long oldInPoint = sticker.getInPoint();
        sticker.movePosition(mo * 1000);
        long delta = sticker.getInPoint() - oldInPoint;

        // 通过委托统一平移关键帧，保持相对时间间隔
        keyFrameController.shiftKeyFrames(delta);

        if (host.getEditListener() != null) {
            // Notification comes after the key frames have shifted, so observers see the sticker
            // and its key frames in agreement. A host without a listener simply gets no
            // notification.
            host.getEditListener().notifyChanged();
        }
    }

    /**
     * 设置贴纸 Z 轴层级。
     *
     * @param id 新的层级值
     */
    @Override
    public void setId(int id) {
        // The layer value is stored on the transform delegate, and getId() reads it back from
        // there.
        transform2.setId(id);
    }

    /**
     * 使用新的贴纸资源重置对象。
     *
     * <p>此方法内部创建新的控制器委托对象，
     * 外部持有的 {@link PreviewElement} 引用将失效，
     * 需要重新调用 {@link #getPreviewItem()} 获取。</p>
     *
     * @param newSticker SDK 新贴纸对象
     * @param assetPath  新的贴纸资源路径
     */
    public void reset(NvsTrackAnimatedSticker newSticker, String assetPath) {
        // hasCrop is forced to true and previewPath is set to the asset path, so after a reset
        // isReversed() returns true and getPath() returns the new asset path.
        this.hasCrop = true;
        this.sticker = newSticker;
        this.assetPath = assetPath;
        this.previewPath = assetPath;

        // 重新创建委托对象以绑定新贴纸
        this.transform2 = new AnimatedStickerOverlayItem(newSticker);
        // boundsFixed is left as it was; only the delegates and the sticker fields are replaced.
        this.keyFrameController = new StickerKeyFrameTrack(newSticker);
        this.animationController = new StickerAnimationManager(newSticker);
    }

    /**
     * 同时调整贴纸的入点和出点。
     *
     * @param in  入点调整量（毫秒）
     * @param out 出点调整量（毫秒）
     */
    @Override
    public void setRange(long in, long out) {
        // Converts milliseconds to microseconds. For example, setRange(-200, 300) moves the in
        // point 200,000 µs earlier and the out point 300,000 µs later.
        long offset_in = in * 1000;
        long offset_out = out * 1000;

        // A zero offset skips the SDK call for that end, so that end stays exactly where it is.
        if (in != 0) {
            sticker.changeInPoint(sticker.getInPoint() + offset_in);
        }
        if (out != 0) {
            sticker.changeOutPoint(sticker.getOutPoint() + offset_out);
        }

        // 入点/出点改变后，同步调整关键帧
        keyFrameController.trimToRange();

        // Notification runs after the key frames have been trimmed to the new range.
        if (host.getEditListener() != null) {
            host.getEditListener().notifyChanged();
        }
    }

    // ==================== 代理方法 ====================

    @Override
    public ElementFlags getFlags() {
        // Flags, type, center, alpha, rotation and scale are read from the transform delegate,
        // which is replaced on reset.
        return transform2.getFlags();
    }

    @Override
    public int getIndex() {
        // Index, count, layer and track index all come from the animation manager, separately from
        // the id kept on the transform delegate.
        return animationController.getIndex();
    }

    @Override
    public int getCount() {
        return animationController.getCount();

    }

    @Override
    public void setIndex(int index) {
        animationController.setIndex(index);

    }

    @Override
    public void setLayer(int index) {
        animationController.setLayer(index);
    }

    @Override
    public int getType() {
        return transform2.getType();
    }

    @Override
    public double getCenterX() {
        return transform2.getCenterX();
    }

    @Override
    public int getLayer() {
        return animationController.getLayer();
    }

    /**
     * 绑定贴纸草稿数据。
     *
     * <p>将草稿数据中的配置（时长、变换、动画、关键帧）应用到当前贴纸对象。
     * 通常在从草稿恢复时调用。</p>
     *
     * @param materialDraft 材质草稿数据
     */
    @Override
    public void bindDraft(MaterialDraft materialDraft) {
        // A null draft leaves every field unchanged, including hasCrop.
        if (materialDraft == null) {
            return;
        }
        // hasCrop is taken from the draft even when the draft has no axis or transform.
        this.hasCrop = materialDraft.hasCrop;

        // 设置基础时长
        AxisDraft axis = materialDraft.axis;
        // Without an axis the sticker keeps its current range.
        if (axis != null) {
            // The out point is set first; the sticker was added at this same range, so the two
            // cannot cross.
            sticker.changeOutPoint(axis.outPoint);
            sticker.changeInPoint(axis.inPoint);
        }

        // 设置变换
        TransformDraft transform = materialDraft.transform;
        if (transform != null) {
            // The visibility flag maps to an alpha of either 1 or 0, with nothing in between.
            transform2.setAlpha(transform.visible ? 1 : 0);
            // The draft's z value becomes the id, which also serves as the stacking layer.
            transform2.setId(transform.z);
            transform2.translate(transform.scaleX, transform.scaleY);
            transform2.rotate(transform.rotate);
            // The center is taken from the draft's translate fields and is applied after the
            // rotation.
            transform2.setCenter(transform.translateX, transform.translateY);
            // A false mirror flag leaves the current orientation alone; only true triggers a flip.
            if (transform.mirror) {
                transform2.flip();
            }
        }

        // 委托给动画管理器设置动画
        AnimationDraft animationDraft = materialDraft.animationDraft;
        // With no animation draft, the animations already on the sticker are kept.
        if (animationDraft != null) {
            animationController.applyDraft(animationDraft);
        }

        // 委托给关键帧追踪器恢复关键帧
        keyFrameController.restoreKeyFrames(materialDraft.keyFrame);
    }

    /**
     * 按宿主当前时间刷新关键帧数值，并解除 {@link #reset2()} 设置的边界锁定。
     */
    @Override
    public void refresh() {
        // 解除 reset2() 的锁定，允许正常刷新
        boundsFixed = false;
        // The host's current time is passed as is, whereas getBound() first subtracts the
        // sticker's in point.
        long timestamp = host.getCurrentTime();
        keyFrameController.refreshValuesAt(timestamp);
    }

    /**
     * 由宿主复制贴纸片段。
     *
     * @return 新的贴纸片段
     */
    @Override
    public MaterialClip copy() {
        // The host performs the copy and receives both this clip and its current SDK sticker.
        return host.copyClip(this, sticker);
    }

    @Override
    public double getCenterY() {
        return transform2.getCenterY();
    }

    /**
     * 由宿主以新的资源路径创建贴纸片段。
     *
     * @param path 新的贴纸资源路径
     * @return 新的贴纸片段
     */
    @Override
    public MaterialClip setFilePath(String path) {
        // The host builds and returns the replacement clip; this clip's own fields are not changed
        // here.
        return host.createWithPath(this, sticker, path);
    }

    @Override
    public void delete() {
        // Removal is left entirely to the host, which gets both the clip and the sticker.
        host.removeClip(this, sticker);
    }

    /**
     * 获取贴纸预览资源路径。
     *
     * @return 预览资源路径
     */
    @Override
    public String getPath() {
        // Returns the preview path rather than the asset path; the two differ only until reset()
        // sets them equal.
        return previewPath;
    }

    /**
     * 在指定时间戳添加关键帧。
     *
     * @param stamp 时间戳（毫秒）
     */
    @Override
    public void addKeyframe(long stamp) {
        // The millisecond stamp becomes microseconds, for example 1200 becomes 1,200,000.
        keyFrameController.addKeyframe(stamp * 1000);
    }

    @Override
    public void flip() {
        transform2.flip();
    }

    /**
     * 移除指定时间戳的关键帧。
     *
     * @param stamp 时间戳（毫秒）
     */
    @Override
    public void removeKeyframe(long stamp) {
        // Uses the same millisecond-to-microsecond conversion as addKeyframe, so the same stamp
        // addresses the same key frame.
        keyFrameController.removeKeyframe(stamp * 1000);
    }

    @Override
    public int getTrackIndex() {
        return animationController.getTrackIndex();
    }

    @Override
    public float getAlpha() {
        return transform2.getAlpha();
    }

    /**
     * 获取贴纸的边界点。
     *
     * <p>边界未锁定时，先按宿主当前时间应用关键帧数值。</p>
     *
     * @return 边界点列表
     */
    @Override
    public List<PointF> getBound() {
        // reset2() sets the flag and refresh() clears it. While it is set, the transform keeps
        // whatever values it already has.
        if (!boundsFixed) {
            // 未锁定时按当前时间重新计算
            long localStamp = host.getCurrentTime() - this.sticker.getInPoint();
            // The offset is measured from the sticker's start, so key frames are looked up on the
            // sticker's own local time.
            keyFrameController.applyValuesAt(localStamp);
        }
        return transform2.getBound();
    }

    /**
     * 获取贴纸时长（毫秒）。
     *
     * @return 时长（毫秒）
     */
    @Override
    public long getDuration() {
        // Integer division truncates; a span of 2,500,999 µs reports 2500 ms.
        return (sticker.getOutPoint() - sticker.getInPoint()) / 1000;
    }

    @Override
    public int getId() {
        return transform2.getId();
    }

    /**
     * 获取贴纸入点时间（毫秒）。
     *
     * @return 入点时间（毫秒）
     */
    @Override
    public long getInPoint() {
        // Truncates toward zero in the same way, so sub-millisecond parts are dropped.
        return sticker.getInPoint() / 1000;
    }

    /**
     * 获取贴纸出点时间（毫秒）。
     *
     * @return 出点时间（毫秒）
     */
    @Override
    public long getOutPoint() {
        return sticker.getOutPoint() / 1000;
    }

    @Override
    public float getRotate() {
        return transform2.getRotate();
    }

    @Override
    public float getScaleX() {
        return transform2.getScaleX();
    }

    @Override
    public float getScaleY() {
        return transform2.getScaleY();
    }

    /**
     * 设置贴纸标签内容，委托给动画管理器。
     *
     * @param label 标签名称
     * @param value 目标内容
     */
    @Override
    public void setLabel(String label, String value) {
        animationController.setLabel(label, value);
    }

    /**
     * 锁定边界并移除所有关键帧。
     */
    @Override
    public void reset2() {
        // The flag is set first, so getBound() stops re-applying key frames. Bounds then stay as
        // they are until refresh() runs.
        boundsFixed = true;
        keyFrameController.removeAllKeyFrames();
    }

    /**
     * 获取所有关键帧时间戳列表。
     *
     * @return 关键帧时间戳列表
     */
    @Override
    public List<Long> getKeyframes() {
        // Timestamps come straight from the key frame track, in whatever unit it stores.
        return keyFrameController.getKeyframes();

    }

    /**
     * 设置贴纸标签文本，委托给动画管理器。
     * @param label 贴纸标签
     * @param value 文本内容
     */
    @Override
    public void setText(String label, String value) {
        animationController.setText(label, value);
    }

    /**
     * 将贴纸状态输出为草稿数据（含动画和关键帧）。
     *
     * @return 贴纸配置的草稿表示
     */
    @Override
    public MaterialDraft outputDraft() {
        // Every call builds a new draft object, so changing the returned draft does not affect
        // this clip.
        MaterialDraft materialDraft = new MaterialDraft();
        materialDraft.hasCrop = this.hasCrop;
        materialDraft.asset = this.assetPath;
        materialDraft.previewPath = this.previewPath;
        // The transform draft is built from both the delegate and this clip.
        materialDraft.transform = new TransformDraft(transform2, this);
        materialDraft.axis = new AxisDraft(this);

        // 委托给动画管理器获取动画
        materialDraft.animationDraft = animationController.toDraft();

        // 委托给关键帧追踪器获取关键帧
        materialDraft.keyFrame = keyFrameController.exportKeyFrames();
        // The draft includes the asset path, the preview path, the transform, the time axis, the
        // animations and the key frames.
        return materialDraft;
    }

    @Override
    public void setSpeed(int speed) {
        animationController.setSpeed(speed);
    }

    @Override
    public PreviewElement getPreviewItem() {
        // After reset() this returns a different object, so callers must fetch it again.
        return transform2;
    }

    @Override
    public void rotate(float rotate) {
        transform2.rotate(rotate);
    }

    @Override
    public void scale(float scale) {
        transform2.scale(scale);
    }

    @Override
    public void setAlpha(float alpha) {
        transform2.setAlpha(alpha);
    }

    @Override
    public MaterialGroup getGroup() {
        return timeline;
    }

    @Override
    public void setCenter(double x, double y) {
        transform2.setCenter(x, y);
    }

    @Override
    public boolean isReversed() {
        // Returns the hasCrop flag, which comes from the constructor, bindDraft or reset().
        return hasCrop;
    }

    @Override
    public void reverse() {
        // Calls the same flip as flip().
        transform2.flip();
    }

    @Override
    public boolean isMuted() {
        // The suffix check is case sensitive, so a path ending in ".PNG" returns false.
        return assetPath.endsWith(".jpg") || assetPath.endsWith(".jpeg") || assetPath.endsWith(".png");
    }

    @Override
    public void setTitle(String label, String value) {
        // Titles are handled by the animation manager, the same as labels and text.
        animationController.setTitle(label, value);
    }

    /**
     * 获取 StickerClip 的 Z-Index 层级值。
     *
     * @return StickerClip 的 Z-Index（固定值 104）
     */
    @Override
    public int getZIndex() {
        return 104;
    }

    /**
     * 贴纸片段宿主接口。
     *
     * <p>提供时间轴访问和贴纸管理能力，
     * 使 StickerClip 无需持有对编辑器的直接引用。</p>
     */
    public interface StickerClipHost {

        /**
         * 获取当前时间。
         *
         * @return 当前时间
         */
        long getCurrentTime();

        /**
         * 获取编辑监听器。
         *
         * @return 编辑监听器
         */
        EditListener getEditListener();

        /**
         * 复制当前贴纸片段。
         *
         * @param clip   源贴纸片段
         * @param sticker 源 SDK 贴纸对象
         * @return 新的贴纸片段
         */
        MaterialClip copyClip(MaterialClip clip, NvsTrackAnimatedSticker sticker);

        /**
         * 使用新的资源路径创建贴纸片段。
         *
         * @param clip       源贴纸片段
         * @param sticker   源 SDK 贴纸对象
         * @param assetPath 新的贴纸资源路径
         * @return 新的贴纸片段
         */
        MaterialClip createWithPath(MaterialClip clip, NvsTrackAnimatedSticker sticker, String assetPath);

        /**
         * 删除当前贴纸片段。
         *
         * @param clip   贴纸片段
         * @param sticker SDK 贴纸对象
         */
        void removeClip(MaterialClip clip, NvsTrackAnimatedSticker sticker);
    }

}
