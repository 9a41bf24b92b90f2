/*
 * Wraps one SDK video clip in a core object plus five effect controllers (2D transform, filter,
 * keying, crop, mask). inflateClip builds the core and these controllers, moving each old
 * controller's draft to its replacement; the constructor and setClip both call it. commit asks
 * every controller and the core to save, and records a typed history entry for each part that
 * changed. backwardStep and forwardStep read that type back and step the matching part, then post
 * a preview refresh. Gesture callbacks drive the transform controller, and menu actions handle
 * reverse playback, smart matting and keyframes, swapping the source file through the subclass's
 * replaceSourceFile.
 */
package com.valtara.timeline.refactor.video_clip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.syrira.common.tools.ProgressDialogHelper;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.AppInitializer;
import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.bean.draft.CropFxDraft;
import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.draft.FilterFxDraft;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.KeyingFxDraft;
import com.valtara.timeline.refactor.bean.draft.MaskFxDraft;
import com.valtara.timeline.refactor.bean.draft.Transform2DFxDraft;
import com.valtara.timeline.refactor.bean.draft.VideoClipDraft;
import com.valtara.timeline.refactor.bean.event.EventReplaceFunctionButton;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.AlphaSupport;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.dialog.FilterSupport;
import com.valtara.timeline.refactor.dialog.KeyingSupport;
import com.valtara.timeline.refactor.dialog.MixModeSupport;
import com.valtara.timeline.refactor.dialog.SpeedSupport;
import com.valtara.timeline.refactor.dialog.VideoTransformable;
import com.valtara.timeline.refactor.dialog.crop_video.CropSupport;
import com.valtara.timeline.refactor.fx_element.fx.KeyFrameSupport;
import com.valtara.timeline.refactor.fx_element.playable.PlayableClip;
import com.valtara.timeline.refactor.utils.AreaUtils;
import com.valtara.timeline.refactor.utils.MediaUtils;
import com.valtara.timeline.refactor.utils.TimelineUtils;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.CropController;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.KeyingController;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.MaskFxController;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.TimePointProvider;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.Transform2DController;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFxFactory;
import com.valtara.timeline.refactor.widget.TransformationListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the core, the filter mode and source-file replacement; ordering through
 * compareTo follows the core's track index.
 */
public abstract class VideoClip<T extends VideoClipCore<?>> implements
        Comparable<VideoClip<?>>, TransformationListener, PlayableClip {

    /**
     * History tags: commit and the CommitSupport callbacks store them in historyManager, and
     * backwardStep/forwardStep switch on them to pick the part to step; -1 is the "nothing to
     * step" return there, so a new tag must not use it.
     */
    protected static final int TYPE_TRANSFORM_2D = 1;
    protected static final int TYPE_FILTER = 2;
    protected static final int TYPE_KEYING = 3;
    protected static final int TYPE_CROP = 4;
    protected static final int TYPE_MASK = 5;
    protected static final int TYPE_CORE = 6;

    /**
     * Shared by every instance; getAndAdd(1) hands out 0, 1, 2, … atomically, so ids stay distinct
     * within the process even across threads.
     */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger();

    /**
     * Passed to HistoryManager in the constructor, so history entries are tied to this clip.
     */
    protected final int clipId;

    protected VideoTrackInteractive trackInteractive;

    /**
     * Created once by createCore and then re-pointed at new SDK clips; the alpha, dump, mix-mode
     * and speed getters all return it.
     */
    protected T core;

    private Transform2DController transform2DFxController;

    private FilterController filterController;

    private KeyingController keyingController;

    private CropController cropController;

    private MaskFxController maskFxController;


    /**
     * Source media width and height, read from the file on every inflateClip; they feed AreaUtils
     * and the mask host provider.
     */
    private int width;

    private int height;

    protected HistoryManager historyManager;

    /**
     * historyManager is created after inflateClip, but the CommitSupport callbacks built there
     * only read it when invoked, so they still reach it.
     */
    public VideoClip(VideoTrackInteractive trackInteractive,
                     NvsVideoClip clip) {
        this.trackInteractive = trackInteractive;
        this.clipId = ID_GENERATOR.getAndAdd(1);
        inflateClip(clip);
        historyManager = new HistoryManager(getId(), trackInteractive);
    }


    /**
     * Completion callback for a new reverse: the pre-reverse path is stored before the swap so a
     * later cancel can return to it.
     */
    private void finishReverse(AppCompatActivity activity, File dstFile) {
        core.setReverseInfo(getFilePath());
        // Trim is captured before the source swap and then mirrored across the full length: with
        // max duration 10 s and trim 2–5 s, the reversed clip trims 10−5 = 5 s to 10−2 = 8 s,
        // keeping the same footage.
        long trimIn = getTrimIn();
        long trimOut = getTrimOut();
        replaceSourceFile(activity, dstFile.getAbsolutePath(), false);
        setTrimIn(getMaxDuration() - trimOut);
        setTrimOut(getMaxDuration() - trimIn);
        TimelineContext.getInstance().getVideoTrack().unlockClip();
        // The reversed clip is muted before commit, so the volume change is part of the saved
        // state.
        setVolume(0);
        commit();
        TimelineContext.getInstance().saveHistory();
        ToastUtils2.showShort("倒放完成");
    }

    /**
     * Refuses images and smart-matted clips with a toast. A reversed clip is switched back
     * synchronously; otherwise reversal runs in TimelineUtils and finishReverse runs when the file
     * is ready.
     */
    private void reversalVideo(AppCompatActivity activity) {
        if (!isVideoType()) {
            ToastUtils2.showLong("图片不能倒放");
            return;
        }
        if (core.draft.smartMatted) {
            ToastUtils2.showLong("智能抠图后不能倒放");
            return;
        }
        if (core.isReversed()) {
            core.cancelReverse();
            // 处理入点出点
            long trimIn = getTrimIn();
            long trimOut = getTrimOut();
            replaceSourceFile(activity, core.getNoReverseFilePath(), false);
            setTrimIn(getMaxDuration() - trimOut);
            setTrimOut(getMaxDuration() - trimIn);

            TimelineContext.getInstance().getVideoTrack().unlockClip();
            commit();
            ToastUtils2.showShort("取消倒放");
            TimelineContext.getInstance().saveHistory();
        } else {
            TimelineUtils.reverseVideoClip(activity, getFilePath(), core.getMaxDuration(), file ->
                    finishReverse(activity, file));
        }
    }

    /**
     * Undo: the type comes from historyManager, and the matching part rolls back its own state.
     */
    public void backwardStep() {
        int type = historyManager.backward();
        // Nothing to undo; returns without posting a refresh.
        if (type == -1) {
            return;
        }

        switch (type) {
            case TYPE_TRANSFORM_2D:
                transform2DFxController.backwardStep();
                ToastUtils2.showLong("还原:变形");
                break;
            case TYPE_FILTER:
                filterController.backwardStep();
                ToastUtils2.showLong("还原:滤镜");
                break;
            case TYPE_KEYING:
                keyingController.backwardStep();
                ToastUtils2.showLong("还原:色度抠图");
                break;
            case TYPE_CROP:
                cropController.backwardStep();
                ToastUtils2.showLong("还原:裁切");
                break;
            case TYPE_MASK:
                maskFxController.backwardStep();
                ToastUtils2.showLong("还原:蒙板");
                break;
            case TYPE_CORE:
                this.core.backwardStep();
                ToastUtils2.showLong("还原:片段属性");
                break;
        }
        // 发生数据改变时通知预览页刷新
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    //适配比例
    public void changeInfoByRatio(float ratio) {
        transform2DFxController.changeTransitionByRatio(ratio);
        cropController.changeByRatio(ratio);
    }

    @Override
    public boolean commit() {
        boolean trans2DChanged = transform2DFxController.save();
        boolean filterChanged = filterController.commit();
        boolean keyingChanged = keyingController.save();
        boolean cropChanged = cropController.save();
        boolean maskChanged = maskFxController.save();
        boolean coreChanged = core.commit();

        // Entries are then recorded in a fixed order (transform, filter, keying, crop, mask,
        // core), one per changed part, so a commit touching two parts adds two history steps.
        if (trans2DChanged) {
            historyManager.save(TYPE_TRANSFORM_2D);
        }
        if (filterChanged) {
            historyManager.save(TYPE_FILTER);
        }
        if (keyingChanged) {
            historyManager.save(TYPE_KEYING);
        }
        if (cropChanged) {
            historyManager.save(TYPE_CROP);
        }
        if (maskChanged) {
            historyManager.save(TYPE_MASK);
        }
        if (coreChanged) {
            historyManager.save(TYPE_CORE);
        }

        // True when at least one part changed.
        return trans2DChanged || filterChanged || keyingChanged || cropChanged || maskChanged || coreChanged;
    }

    /**
     * Redo, the mirror of backwardStep: -1 means nothing to redo; otherwise the matching part
     * steps forward and a refresh is posted.
     */
    public void forwardStep() {
        int type = historyManager.forward();
        if (type == -1) {
            return;
        }

        switch (type) {
            case TYPE_TRANSFORM_2D:
                transform2DFxController.forwardStep();
                ToastUtils2.showLong("撤销:变形");
                break;
            case TYPE_FILTER:
                filterController.forwardStep();
                ToastUtils2.showLong("撤销:滤镜");
                break;
            case TYPE_KEYING:
                keyingController.forwardStep();
                ToastUtils2.showLong("撤销:色度抠图");
                break;
            case TYPE_CROP:
                cropController.forwardStep();
                ToastUtils2.showLong("撤销:裁切");
                break;
            case TYPE_MASK:
                maskFxController.forwardStep();
                ToastUtils2.showLong("撤销:蒙板");
                break;
            case TYPE_CORE:
                this.core.forwardStep();
                ToastUtils2.showLong("撤销:片段属性");
                break;
        }
        // 发生数据改变时通知预览页刷新
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    public AlphaSupport getAlphaSupport() {
        return core;
    }


    /**
     * Corner points built from the media size, the transform's X scale, translation and angle, and
     * the crop info; the mask provider's getVertices uses the same computation.
     */
    public List<PointF> getAndroidLocation() {
        return AreaUtils.getAndroidLocation(width, height,
                (float) transform2DFxController.getScaleX(),
                (float) transform2DFxController.getTransitionX(),
                (float) transform2DFxController.getTransitionY(),
                (float) transform2DFxController.getAngle(),
                cropController.getCropInfo());
    }

    /**
     * Size left visible after the crop info is applied to the media size.
     */
    public PointF getBoundingSize() {
        return AreaUtils.calVisibleSize(width, height, cropController.getCropInfo());
    }

    /**
     * Same inputs as getAndroidLocation, with the extra true flag passed to
     * AreaUtils.getCanonicalLocation.
     */
    public List<PointF> getCanonicalLocation() {
        return AreaUtils.getCanonicalLocation(width, height,
                (float) transform2DFxController.getScaleX(),
                (float) transform2DFxController.getTransitionX(),
                (float) transform2DFxController.getTransitionY(),
                (float) transform2DFxController.getAngle(),
                true,
                cropController.getCropInfo());
    }

    public CropSupport getCropSupport() {
        return cropController;
    }

    /**
     * Snapshot assembled from the core and each controller; the filter controller contributes two
     * drafts (filter and color). setDraft applies the same fields back.
     */
    public VideoClipDraft<?> getDraft() {
        return new VideoClipDraft<>(core.getDraft(),
                transform2DFxController.getDraft(),
                filterController.getFilterDraft(),
                filterController.getColorDraft(),
                keyingController.getDraft(),
                cropController.getDraft(),
                maskFxController.getDraft());
    }

    public DumpSupport getDumpSupport() {
        return core;
    }

    /**
     * Timeline length: in point 1 s and out point 4 s give 3 s, regardless of trim.
     */
    public long getDuration() {
        return core.getOutPoint() - core.getInPoint();
    }

    public String getFilePath() {
        return core.getFilePath();
    }

    public FilterSupport getFilterSupport() {
        return filterController;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return clipId;
    }

    public long getInPoint() {
        return core.getInPoint();
    }

    public int getIndex() {
        return core.getIndex();
    }

    public List<KeyFrameDraft> getKeyFrameList() {
        return transform2DFxController.getDraft().keyFrameList;
    }

    public KeyFrameSupport getKeyFrameSupport() {
        return transform2DFxController;
    }

    public KeyingSupport getKeyingSupport() {
        return keyingController;
    }

    @Override
    public MaskFxController getMaskController() {
        return maskFxController;
    }

    public long getMaxDuration() {
        return core.getMaxDuration();
    }

    public MixModeSupport getMixModeSupport() {
        return core;
    }

    public long getOutPoint() {
        return core.getOutPoint();
    }

    @Override
    public Float getRotate() {
        return (float) transform2DFxController.getAngle();
    }

    @Override
    public Float getScaleX() {
        return (float) transform2DFxController.getScaleX();
    }

    @Override
    public Float getScaleY() {
        return (float) transform2DFxController.getScaleY();
    }

    public SpeedSupport getSpeedSupport() {
        return core;
    }

    /**
     * Frame grabbed at the trim-in position, sized by a dimension resource.
     */
    public Bitmap getThumbIcon() {
        return TimelineUtils.grabBitmapByVideoClip(
                core.clip,
                getTrimIn(),
                AppInitializer.getApp().getResources().getDimensionPixelSize(R.dimen.timeline_special_effect_host_thumb_length));
    }

    public Transform2DController getTransform2DFxController() {
        return transform2DFxController;
    }


    @Override
    public PointF getTranslate() {
        return new PointF(
                (float) transform2DFxController.getTransitionX(),
                (float) transform2DFxController.getTransitionY());
    }

    public long getTrimIn() {
        return core.getTrimIn();
    }

    public long getTrimOut() {
        return core.getTrimOut();
    }

    public VideoTransformable getVideoTransformable() {
        return transform2DFxController;
    }

    @Override
    public Pair<Float, Float> getVolume() {
        return core.getVolume();
    }

    public int getWidth() {
        return width;
    }

    /**
     * Menu action dispatch by button id. currentTime is read once up front for the keyframe range
     * checks.
     */
    public void handleMenuButton(AppCompatActivity activity, int id, int pos) {
        long currentTime = TimelineContext.getInstance().getTimeline().getTimelineTime();
        if (id == 705) {
            // 智能抠图
            smartCropMatted(activity);

            // 保存历史
            TimelineContext.getInstance().saveHistory();
        } else if (id == 703) {
            // 倒放
            reversalVideo(activity);
            // Runs right after reversalVideo returns; for a fresh reverse that is before the
            // asynchronous finishReverse has run.
            core.onLockStateChanged();
            // 发生数据改变时通知预览页刷新
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        } else if (id == 714) {
            // 添加关键帧
            if (currentTime < getInPoint() || currentTime > getOutPoint()) {
                // Keyframes are only allowed when the playhead is within [inPoint, outPoint], ends
                // included.
                ToastUtils2.showShort("不能设置超出此片段的关键帧");
            } else {
                transform2DFxController.addKeyFrame(true);
                // After adding, the button is swapped from 714 to 715 so the next press removes
                // the frame; the remove branch swaps it back.
                EventBus.getDefault().post(new EventReplaceFunctionButton(
                        714,
                        715,
                        R.drawable.timeline_remove_key_frame,
                        "删除帧"));
            }
        } else if (id == 715) {
            // 删除关键帧
            if (currentTime < getInPoint() || currentTime > getOutPoint()) {
                ToastUtils2.showShort("不能设置超出此片段的关键帧");
            } else {
                // Keyframe time is relative to the clip: timeline time 7 s with in point 5 s
                // removes the frame at 2 s.
                transform2DFxController.removeKeyFrame(
                        TimelineContext.getInstance().getTimeline().getTimelineTime() - getInPoint());
                EventBus.getDefault().post(new EventReplaceFunctionButton(715,
                        714,
                        R.drawable.timeline_add_key_frame,
                        "添加帧"));
            }
        }
    }

    /**
     * Called only on the first inflateClip; later calls re-point the existing core with setClip.
     */
    protected abstract T createCore(NvsVideoClip clip);

    /**
     * Passed as the first argument to each FilterController built in inflateClip.
     */
    protected abstract boolean filterSupportAll();

    /**
     * Rebuilds every controller around the given clip. Each new controller is given the draft read
     * from the one it replaces; on the first call those are null.
     */
    protected void inflateClip(NvsVideoClip clip) {
        if (core == null) {
            this.core = createCore(clip);
        } else {
            this.core.setClip(clip);
        }
        // Must follow the core assignment, because isVideoType and getFilePath read the core.
        Point size = MediaUtils.getMediaSize(isVideoType(), getFilePath());
        this.width = size.x;
        this.height = size.y;

        // The old filter controller is kept so that its color draft can be copied over as well as
        // the filter draft.
        FilterController oldFilterController = this.filterController;
        FilterFxDraft filterFxDraft = null;
        if (this.filterController != null) {
            filterFxDraft = this.filterController.getFilterDraft();
        }
        // These commit callbacks only record their type in history and return false.
        filterController = new FilterController(filterSupportAll(), new CommitSupport() {
            @Override
            public boolean commit() {
                historyManager.save(TYPE_FILTER);
                return false;
            }
        }, clip, null, null);
        filterController.setFilterFxDraft(filterFxDraft);
        if (oldFilterController != null) {
            filterController.setColorFxDraft(oldFilterController.getColorDraft());
        }

        CropFxDraft cropFxDraft = null;
        if (this.cropController != null) {
            cropFxDraft = this.cropController.getDraft();
        }
        cropController = new CropController(this, new CommitSupport() {
            @Override
            public boolean commit() {
                historyManager.save(TYPE_CROP);
                return false;
            }
        }, 5, VideoFxFactory.createClipFx(clip), isVideoType(), getFilePath(), null);
        cropController.setDraft(cropFxDraft);

        Transform2DFxDraft transform2DFxDraft = null;
        if (this.transform2DFxController != null) {
            transform2DFxDraft = this.transform2DFxController.getDraft();
        }
        // The provider reads the in point live on every call, so keyframes follow later in-point
        // changes.
        transform2DFxController = new Transform2DController(new TimePointProvider() {
            @Override
            public long getInPoint() {
                return VideoClip.this.getInPoint();
            }
        }, 6, VideoFxFactory.createClipFx(clip), null);
        transform2DFxController.setDraft(transform2DFxDraft);

        KeyingFxDraft keyingFxDraft = null;
        if (this.keyingController != null) {
            keyingFxDraft = this.keyingController.getDraft();
        }
        this.keyingController = new KeyingController(new CommitSupport() {
            @Override
            public boolean commit() {
                historyManager.save(TYPE_KEYING);
                return false;
            }
        }, 7, VideoFxFactory.createClipFx(clip), null);
        this.keyingController.setDraft(keyingFxDraft);

        MaskFxDraft maskFxDraft = null;
        if (this.maskFxController != null) {
            maskFxDraft = this.maskFxController.getDraft();
        }
        // The provider's methods read the outer fields on each call, so they see controllers
        // replaced by later inflateClip calls and the current width and height.
        this.maskFxController = new MaskFxController(1,
                VideoFxFactory.createClipFx(clip),
                new MaskFxController.MaskHostArgumentProvider() {

                    @Override
                    public float getAngle() {
                        return (float) transform2DFxController.getAngle();
                    }

                    @Override
                    public float[] getCropRegion() {
                        return cropController.getRegion();
                    }

                    @Override
                    public float getHeight() {
                        return height;
                    }

                    @Override
                    public float getScale() {
                        // Only the X scale is reported as the mask host's scale.
                        return (float) transform2DFxController.getScaleX();
                    }

                    @Override
                    public float getTransX() {
                        return (float) transform2DFxController.getTransitionX();
                    }

                    @Override
                    public float getTransY() {
                        return (float) transform2DFxController.getTransitionY();
                    }

                    @Override
                    public List<PointF> getVertices() {
                        return AreaUtils.getAndroidLocation(width, height,
                                (float) transform2DFxController.getScaleX(),
                                (float) transform2DFxController.getTransitionX(),
                                (float) transform2DFxController.getTransitionY(),
                                (float) transform2DFxController.getAngle(),
                                cropController.getCropInfo());
                    }

                    @Override
                    public float getWidth() {
                        return width;
                    }
                }, null);
        this.maskFxController.setDraft(maskFxDraft);
    }


    public boolean isClipMute() {
        return core.isClipMute();
    }

    public boolean isVideoType() {
        return core.isVideoType();
    }


    public abstract void replaceSourceFile(Context context, String filePath, boolean keepSource);

    /**
     * Delegates to cropController, passing the four edge values and the rect.
     */
    public void reduceVideo(int left, int right, int top, int bottom, Rect rect) {
        cropController.reduceVideo(left, right, top, bottom, rect);
    }

    /**
     * 根据草稿中的下标和文件路径重新创建片段
     */
    public void resurgence() {
        int index = core.draft.index;
        String filePath = core.draft.getFilePath();
        NvsVideoClip clip = trackInteractive.createVideoClip(false, index, filePath);
        setClip(clip, false);
    }

    @Override
    public void rotate(float angle) {
        // The angle is a delta: current 30 plus gesture 15 rotates to 45.
        transform2DFxController.rotate((float) (transform2DFxController.getAngle() + angle));
    }

    @Override
    public void scale(float scale) {
        // The gesture factor goes straight to scaleOffsetXY, which applies it to both axes.
        transform2DFxController.scaleOffsetXY(scale);
    }

    /**
     * With changeSourceFile, the reverse and smart-matte flags are cleared after inflating, since
     * they describe the file being replaced.
     */
    public void setClip(NvsVideoClip clip, boolean changeSourceFile) {
        inflateClip(clip);
        if (changeSourceFile) {
            core.draft.reverseVideo = false;
            core.draft.smartMatted = false;
        }
    }

    /**
     * Applies the controller drafts first and the core draft last.
     */
    public void setDraft(VideoClipDraft<?> videoClipDraft) {
        transform2DFxController.setDraft(videoClipDraft.transform2DFxDraft);
        filterController.setFilterFxDraft(videoClipDraft.filterFxDraft);
        filterController.setColorFxDraft(videoClipDraft.colorFxDraft);
        keyingController.setDraft(videoClipDraft.keyingFxDraft);
        cropController.setDraft(videoClipDraft.cropFxDraft);
        maskFxController.setDraft(videoClipDraft.maskFxDraft);
        core.setDraft(videoClipDraft.coreDraft);
        // A smart-matted draft gets a green keying effect with index 10 reapplied on the clip;
        // that is the index smartCropMatted uses and later passes to removeFx.
        if (videoClipDraft.coreDraft.smartMatted) {
            KeyingController keyingController = new KeyingController(null,
                    10,
                    VideoFxFactory.createClipFx(core.clip),
                    null);
            keyingController.keying(new ColorBean(Color.GREEN));
        }
    }

    public void setInPoint(long inPoint) {
        // In and out points change through the track, using this clip's index and leaving the
        // other end as it is.
        trackInteractive.changeInOutPoint(getIndex(), inPoint, getOutPoint());
    }

    public void setMaskMode(int maskType, int widthPercent, int heightPercent) {
        // Any mask type other than 1 resets the crop before the mask mode is set.
        if (maskType != 1) {
            cropController.reset();
        }
        maskFxController.setMaskMode(maskType, widthPercent, heightPercent);
    }

    public void setOutPoint(long outPoint) {
        trackInteractive.changeInOutPoint(getIndex(), getInPoint(), outPoint);
    }

    public void setTrimIn(long trimIn) {
        core.setTrimIn(trimIn);
    }

    public void setTrimOut(long trimOut) {
        core.setTrimOut(trimOut);
    }

    public void setVolume(float volume) {
        core.setVolume(volume);
    }

    /**
     * Three paths: turning matting off restores the pre-matting file and removes effect 10;
     * turning it on reuses a cached matted file; otherwise the file is processed with a progress
     * dialog. The success path stores both paths, so later toggles skip processing.
     */
    public void smartCropMatted(Activity activity) {
        if (core.draft.smartMatted) {
            core.draft.smartMatted = false;
            replaceSourceFile(activity, core.draft.noSmartMattedFilePath, false);
            core.clip.removeFx(10);
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        } else if (core.draft.smartMattedFilePath != null) {
            core.draft.smartMatted = true;
            replaceSourceFile(activity, core.draft.smartMattedFilePath, false);
            KeyingController keyingController = new KeyingController(new CommitSupport() {
                @Override
                public boolean commit() {
                    return false;
                }
            },
                    10,
                    VideoFxFactory.createClipFx(core.clip),
                    null);
            keyingController.keying(new ColorBean(Color.GREEN));
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        } else {
            ProgressDialogHelper progressDialog = new ProgressDialogHelper.Builder(activity)
                    .builder();

            // On error the dialog is dismissed and a toast is shown; the draft is left unchanged.
            TimelineUtils.smartCrop(activity, isVideoType(), core.getMaxDuration(), getWidth(), getHeight(), getFilePath(), new TimelineUtils.VideoCropListener() {
                @Override
                public void cropError(int pkgZipError) {
                    progressDialog.dismiss();
                    ToastUtils2.showShort("智能抠图失败，请换个视频试试吧");
                }

                @Override
                public void cropProgress(int progress) {
                    // show is called with the new percentage text on each progress update.
                    progressDialog.show("当前进度: " + progress + "%");
                }

                @Override
                public void cropSuccess(String dstVideo) {
                    // The success work is posted to the Android main thread before it touches the
                    // dialog, the clip and the draft.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Read before replaceSourceFile, while the clip still points at the
                            // unmatted file.
                            core.draft.noSmartMattedFilePath = getFilePath();
                            core.draft.smartMattedFilePath = dstVideo;
                            core.draft.smartMatted = true;
                            replaceSourceFile(activity, core.draft.smartMattedFilePath, false);

                            KeyingController keyingController = new KeyingController(new CommitSupport() {
                                @Override
                                public boolean commit() {
                                    return true;
                                }
                            },
                                    10,
                                    VideoFxFactory.createClipFx(core.clip),
                                    null);
                            keyingController.keying(new ColorBean(Color.GREEN));
                            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
                            TimelineContext.getInstance().saveHistory();
                        }
                    });

                }
            });
        }
    }


    @Override
    public void transformationEnd() {
        // A history entry is recorded only when the transform actually changed; addKeyFrame(false)
        // then runs on every gesture end.
        if (transform2DFxController.save()) {
            historyManager.save(TYPE_TRANSFORM_2D);
        }

        transform2DFxController.addKeyFrame(false);
    }

    @Override
    public void transformationStart() {

    }

    @Override
    public void translate(PointF shift) {
        // The shift is added to the current translation: (10, 20) moved by (3, −5) ends at (13,
        // 15).
        float originX = (float) transform2DFxController.getTransitionX();
        float originY = (float) transform2DFxController.getTransitionY();
        float targetX = originX + shift.x;
        float targetY = originY + shift.y;

        transform2DFxController.transitionX(targetX);
        transform2DFxController.transitionY(targetY);
    }

    @Override
    public int compareTo(VideoClip other) {
        // A negative result means this clip comes earlier on the track.
        return core.getIndex() - other.core.getIndex();
    }

    @Override
    public void setVolume(float left, float right) {
        core.setVolume(left);
    }
}
