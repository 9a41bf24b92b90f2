package com.brareto.animation_video.clip;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.brareto.animation_video.task.Callback2;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.engine.draft.FilterDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;

/**
 * 滤镜片段在时间轴上的实现类。
 *
 * <p>TimelineFilterClip 负责管理一个 {@link NvsTimelineVideoFx} 特效效果，
 * 代表时间轴上的一个滤镜片段。它实现了 {@link FilterClip}
 * 接口，提供滤镜片段编辑所需的核心功能，包括时长调整、移动和删除操作。</p>
 *
 * <h3>功能职责：</h3>
 * <ul>
 *     <li><b>时长管理：</b>通过 {@link #setRange(long, long)} 调整滤镜片段的入点和出点</li>
 *     <li><b>移动操作：</b>通过 {@link #setInPoint(long)} 在时间轴上移动滤镜片段</li>
 *     <li><b>强度调整：</b>通过 {@link #setFilterIntensity(float)} 调整滤镜效果强度</li>
 *     <li><b>序列化支持：</b>通过 {@link #outputDraft()} 导出草稿数据</li>
 *     <li><b>资源加载：</b>通过 {@link #load} 方法动态切换滤镜资源</li>
 * </ul>
 *
 * <h3>特效集成：</h3>
 * <p>作为 {@link NvsTimelineVideoFx} 的封装类，所有滤镜操作最终都委托给
 * 底层特效对象执行。</p>
 *
 * @see FilterClip 滤镜片段接口
 * @see NvsTimelineVideoFx SDK 特效接口
 * @see FilterDraft 滤镜草稿数据
 */
public class TimelineFilterClip implements FilterClip {

    /** 滤镜名称，用于展示和标识 */
    private String name;

    /** 资源路径，指向滤镜资源包 */
    private String assetPath;

    /** SDK 特效对象，实际承载滤镜效果的底层实现 */
    private NvsTimelineVideoFx videoFx;

    /** 时间轴引用，用于移除和添加特效 */
    private final NvsTimeline timeline;

    /** 宿主回调，提供编辑通知和删除回调 */
    private final FilterClipHost host;

    /** 滤镜片段唯一 ID */
    private final int clipId;

    public TimelineFilterClip(String name, String draft, NvsTimelineVideoFx videoFx, NvsTimeline timeline, FilterClipHost host) {
        this.name = name;
        this.assetPath = draft;
        this.videoFx = videoFx;
        this.timeline = timeline;
        this.host = host;
        // The id comes from the counter shared with overlay items, so filter clips and overlay
        // items never receive the same id from it.
        this.clipId = BaseOverlayItem.idCounter.addAndGet(1);
    }

    /**
     * 移动滤镜片段在时间轴上的位置。
     *
     * <p>将滤镜片段的入点和出点同时移动指定的时长，保持原时长不变。
     * 这是一个"移动"操作而非"调整"操作，即滤镜时长保持不变，
     * 仅改变其在时间轴上的位置。</p>
     *
     * @param inPoint 时间偏移量（毫秒）
     */
    @Override
    public void setInPoint(long inPoint) {
        long oldInPoint = this.videoFx.getInPoint();
        // The argument is a shift in milliseconds, while the effect stores microseconds; a shift
        // of 500 moves both ends 500,000 later.
        long newInPoint = oldInPoint + inPoint * 1000;
        long newOutPoint = videoFx.getOutPoint() + inPoint * 1000;
        // When the new in point would reach or pass the current out point, the out point is moved
        // first, so the in point never lands at or beyond the out point. For example, in 1,000,000
        // and out 2,000,000 shifted by 3000 gives in 4,000,000 and out 5,000,000, which needs out
        // changed first.
        if (newInPoint >= videoFx.getOutPoint()){
            videoFx.changeOutPoint(newOutPoint);
            videoFx.changeInPoint(newInPoint);
        } else {
            // For a shift toward earlier times, the in point is moved first, so the out point
            // never drops to or below the old in point.
            videoFx.changeInPoint(newInPoint);
            videoFx.changeOutPoint(newOutPoint);

        }
        // The edit listener is optional; with none set, the change is applied without
        // notification.
        if (host.getEditListener() != null) {
            host.getEditListener().notifyChanged();
        }
    }

    /**
     * 调整滤镜片段的出入点。
     *
     * <p>调整滤镜的时间轴范围，可用于裁剪或微调滤镜效果的作用区间。</p>
     *
     * @param in  入点偏移量（毫秒）
     * @param out 出点偏移量（毫秒）
     */
    @Override
    public void setRange(long in, long out) {
        // Both offsets are milliseconds turned into microseconds. An offset of zero leaves that
        // end untouched.
        long offset_in = in * 1000;
        long offset_out = out * 1000;

        if (in != 0) {
            videoFx.changeInPoint(videoFx.getInPoint() + offset_in);
        }
         if (out != 0) {
             videoFx.changeOutPoint(videoFx.getOutPoint() + offset_out);
        }
         if (host.getEditListener() != null) {
             host.getEditListener().notifyChanged();
         }
    }

    /**
     * 删除滤镜片段。
     *
     * <p>从时间轴上移除底层特效对象，并通知宿主。</p>
     */
    @Override
    public void delete() {
        // The effect is removed from the timeline before the host is told, so the host already
        // sees it gone.
        this.timeline.removeTimelineVideoFx(videoFx);
        host.onRemoved(this);
    }

    /**
     * 获取滤镜片段时长。
     *
     * @return 时长（毫秒）
     */
    @Override
    public long getDuration() {
        // Integer division truncates to whole milliseconds; 1,999,999 microseconds gives 1999.
        return (videoFx.getOutPoint() - videoFx.getInPoint()) / 1000;
    }

    /**
     * 获取滤镜强度。
     *
     * @return 滤镜强度值
     */
    @Override
    public float getFilterIntensity() {
        return videoFx.getFilterIntensity();
    }

    /**
     * 获取滤镜片段唯一 ID。
     *
     * @return ID
     */
    @Override
    public int getId() {
        return clipId;
    }

    /**
     * 获取入点位置。
     *
     * @return 入点位置（毫秒）
     */
    @Override
    public long getInPoint() {
        return videoFx.getInPoint() / 1000;
    }

    /**
     * 获取滤镜名称。
     *
     * @return 滤镜名称
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 获取出点位置。
     *
     * @return 出点位置（毫秒）
     */
    @Override
    public long getOutPoint() {
        return videoFx.getOutPoint() / 1000;
    }

    /**
     * 获取滤镜特效包的 ID。
     *
     * @return 特效包 ID
     */
    @Override
    public String getPath() {
        // This returns the effect's package id, not the stored asset path.
        return videoFx.getTimelineVideoFxPackageId();
    }

    /**
     * 从草稿数据恢复滤镜片段状态。
     *
     * @param filterDraft 滤镜草稿数据，包含时间轴和强度配置
     */
    @Override
    public void bindDraft(FilterDraft filterDraft) {
        if (filterDraft == null){
            return;
        }

        // Intensity is applied even when the draft has no axis.
        setFilterIntensity(filterDraft.intensity);

        AxisDraft axis = filterDraft.axis;
        if (axis != null){
            // When the draft range starts at or after the current out point, the out point is set
            // first; otherwise the in point is set first, so the two never cross.
            if (axis.inPoint >= videoFx.getOutPoint()) {
                videoFx.changeOutPoint(axis.outPoint);
                videoFx.changeInPoint(axis.inPoint);
            } else {
                videoFx.changeInPoint(axis.inPoint);
                videoFx.changeOutPoint(axis.outPoint);
            }
        }

    }

    /**
     * 将当前滤镜片段状态导出为草稿数据。
     *
     * @return FilterDraft 对象，包含滤镜配置
     */
    @Override
    public FilterDraft outputDraft() {
        FilterDraft filterDraft = new FilterDraft();
        filterDraft.name = name;
        // The draft keeps both the package id of the live effect and the asset path passed in.
        filterDraft.assetId = this.videoFx.getTimelineVideoFxPackageId();
        filterDraft.asset = this.assetPath;
        filterDraft.intensity = getFilterIntensity();
        filterDraft.axis = new AxisDraft(this);
        return filterDraft;
    }

    /**
     * 动态加载新的滤镜资源。
     *
     * <p>资源包加载成功后：</p>
     * <ol>
     *     <li>保持原有的时间范围</li>
     *     <li>用新特效替换旧特效</li>
     * </ol>
     * <p>加载失败时仅提示错误信息，不回调。</p>
     *
     * @param name      新滤镜名称
     * @param packageId 新资源包 ID
     * @param assetPath 新资源包路径
     * @param callback  加载完成回调
     */
    @Override
    public void load(String name, String packageId, String assetPath, Callback2<FilterClip> callback) {
        // Only success calls back. On error a toast is shown and the callback is never called, so
        // the caller must not wait on it.
        AssetPackageLoader.unpackAndInstall(0, packageId, new File(assetPath), new AssetPackageLoader.AssetPackageCallback() {
            @Override
            public void onError(String reason) {
                ToastUtils2.showError(reason);
            }

            @Override
            public void onSuccess(String packagePath) {
                // Name and path are replaced only after the package installed, so a failed load
                // leaves the clip unchanged.
                TimelineFilterClip.this.name = name;
                TimelineFilterClip.this.assetPath = assetPath;

                long inPoint = videoFx.getInPoint();
                // Despite its name this is the duration, passed as the length argument below; in
                // 2,000,000 and out 5,000,000 give 3,000,000.
                long outPoint = videoFx.getOutPoint() - videoFx.getInPoint();

                // 移除原有特效
                timeline.removeTimelineVideoFx(videoFx);

                // 创建新特效
                videoFx = timeline.addPackagedTimelineVideoFx(inPoint, outPoint, packagePath);

                // The callback receives this same clip, now wrapping the newly added effect.
                callback.onResult(TimelineFilterClip.this);
            }
        });
    }

    /**
     * 设置滤镜强度。
     *
     * @param intensity 滤镜强度值
     */
    @Override
    public void setFilterIntensity(float intensity) {
        videoFx.setFilterIntensity(intensity);
    }

    /**
     * 滤镜片段宿主接口。
     *
     * <p>定义 TimelineFilterClip 与外部系统的交互契约。</p>
     */
    public interface FilterClipHost {

        /**
         * 获取编辑监听器。
         *
         * @return 编辑监听器
         */
        EditListener getEditListener();

        /**
         * 通知片段已被删除。
         *
         * @param filterClip 已删除的片段
         */
        void onRemoved(FilterClip filterClip);
    }

}
