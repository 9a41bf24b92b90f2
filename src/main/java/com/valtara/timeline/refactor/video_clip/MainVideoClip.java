/*
 * Wraps one clip on the main video track, keeps its thumbnail view bound, and keeps a matching
 * clip on the background track synced whenever its draft, source file, trims or background change.
 * Timeline-wide edits are built from calls to the shared TimelineContext: copy, freeze frame,
 * delete and moving the clip to picture-in-picture. Those edits then post NotifyEvent or
 * preview-refresh events over EventBus. handleMenuButton dispatches numeric menu types to these
 * edits or to dialogs built from the clip's support objects. Most direct edits end with
 * TimelineContext.saveHistory().
 */
package com.valtara.timeline.refactor.video_clip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.syrira.common.utils.util.ToastHelper;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.R;
import com.valtara.timeline.activity.SelectMediaActivity;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.BackgroundDraft;
import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.PipDraft;
import com.valtara.timeline.refactor.bean.draft.VideoClipDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.ChangeAlphaDialog;
import com.valtara.timeline.refactor.dialog.ChangeSpeedDialog;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.dialog.FilterDialog;
import com.valtara.timeline.refactor.dialog.KeyingDialog;
import com.valtara.timeline.refactor.dialog.SpeedSupport;
import com.valtara.timeline.refactor.dialog.VideoBackgroundDialog;
import com.valtara.timeline.refactor.dialog.VideoTransformDialog;
import com.valtara.timeline.refactor.dialog.VolumeDialog;
import com.valtara.timeline.refactor.dialog.crop_video.CropVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskVideoListener;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.utils.TimelineUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-track clip whose core draft also carries background information. Every path that can change
 * timing or the draft re-syncs the background track for this clip.
 */
public class MainVideoClip extends VideoClip<MainVideoClipCore> {


    /**
     * The core is built inside the super constructor through createCore. Only after that do
     * core.draft and the bind target exist, so the thumb view and the background sync must come
     * after super.
     */
    public MainVideoClip(VideoTrackInteractive trackInteractive, NvsVideoClip nvsVideoClip, VideoClipThumbView thumbView) {
        super(trackInteractive, nvsVideoClip);
        // bindThumbView
        core.setBindView(thumbView);
        // bindBackgroundClip
        trackInteractive.getTimeline().getBackgroundTrack()
                .syncClip(this, this.core.draft.getBackgroundInfo());
    }

    @Override
    protected MainVideoClipCore createCore(NvsVideoClip nvsVideoClip) {
        // The key-frame provider reads this clip's list each time it is asked rather than copying
        // it. The commit callback records history with code 6 and always returns false. The final
        // constructor argument is passed as null.
        return new MainVideoClipCore(
                new KeyFrameProvider() {
                    @Override
                    public List<KeyFrameDraft> getKeyFrameList() {
                        return MainVideoClip.this.getKeyFrameList();
                    }
                },
                new CommitSupport() {
                    @Override
                    public boolean commit() {
                        historyManager.save(6);
                        return false;
                    }
                },
                nvsVideoClip,
                null
        );
    }

    /**
     * 调整视频的起点
     */
    public void adjustLeft(int duration, VideoClipAdjustListener listener) {
        core.adjustLeft(duration, listener);
    }


    /**
     * 调整视频的终点
     */
    public void adjustRight(int duration, VideoClipAdjustListener listener) {
        core.adjustRight(duration, listener);
    }

    /**
     * The draft is updated first, so syncClip reads the new background from getBackgroundInfo. The
     * refresh event then redraws the preview.
     */
    public void changeBackground(BackgroundDraft draft) {
        this.core.draft.backgroundDraft = draft;
        TimelineContext.getInstance().getBackgroundTrack()
                .syncClip(this, this.core.draft.getBackgroundInfo());
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }


    /**
     * 复制并插入到下一位置
     */
    public void copy(Context context) {
        // Duplicates the clip using its own source file, so the inserted copy has the same media.
        copyWithoutVideoPath(context, getFilePath());
    }

    /**
     * getDraft is taken before insertion. The new clip is then looked up at getIndex() + 1, which
     * relies on addVideo having placed it exactly there. If the new media's length differs from
     * the draft's recorded videoDuration, the trims reset to the full file. For example, a draft
     * with videoDuration 10,000,000 applied to a 6,000,000 file gets trimIn 0, trimOut 6,000,000
     * and zero offsets.
     */
    public void copyWithoutVideoPath(Context context, String videoPath) {
        // 复制draft
        VideoClipDraft<?> mainVideoClipDraft = getDraft();
        // 插入到下一位置
        MainVideoTrack videoTrack = TimelineContext.getInstance().getVideoTrack();
        videoTrack.addVideo(context, getIndex() + 1, videoPath);
        // 找到这个新插入的的videoClip
        MainVideoClip insertedVideoClip = videoTrack.getVideoClipByNvsIndex(getIndex() + 1);
        MainVideoClipCoreDraft coreDraft = (MainVideoClipCoreDraft) mainVideoClipDraft.coreDraft;
        // 当视频时长改变的时候，需要重置trim的位置
        if (insertedVideoClip.core.getMaxDuration() != coreDraft.videoDuration) {
            coreDraft.videoDuration = insertedVideoClip.core.getMaxDuration();
            // 先刷新videoDuration，在重置trimOut的位置
            coreDraft.trimIn = 0;

            coreDraft.trimOut = coreDraft.videoDuration;
            coreDraft.clipLeftMargin = 0;
            coreDraft.trimInWidth = 0;
            coreDraft.addClipTrimOutOffset = 0;
        }

        // Uses the overridden setDraft on the inserted clip, so its background clip is synced too.
        insertedVideoClip.setDraft(mainVideoClipDraft);
    }


    /**
     * Only clips whose getVideoType() is 0 have their trims rebased. The kept length is moved to
     * start at zero, and videoDuration becomes the new clip's trimOut.
     */
    @Override
    public void setClip(NvsVideoClip nvsVideoClip, boolean isRecover) {
        if (nvsVideoClip.getVideoType() == 0) {
            // 重新设置videoDuration
            long newDuration = nvsVideoClip.getTrimOut();
            // Shifts trimOut by trimIn so the kept span keeps its length. For example, trimIn
            // 2,000,000 and trimOut 7,000,000 give trimOut 5,000,000 and trimIn 0. With a new
            // duration of 4,000,000, the clamp below then cuts trimOut to 4,000,000.
            core.draft.trimOut -= core.draft.trimIn;
            core.draft.trimIn = 0;
            core.draft.trimInWidth = 0;
            core.draft.videoDuration = newDuration;

            // 防止trimOut出现越界
            if (this.core.draft.trimOut <= 0) {
                // A span of zero or less becomes 1, so the clip never has an empty range.
                this.core.draft.trimOut = 1;
            }
            if (this.core.draft.trimOut > newDuration) {
                this.core.draft.trimOut = newDuration;
            }
            // Width of the untrimmed tail. For example, videoDuration 4,000,000 with trimOut
            // 3,000,000 translates a 1,000,000 gap into pixels.
            this.core.draft.addClipTrimOutOffset = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(this.core.draft.videoDuration - this.core.draft.trimOut);
        }

        // Runs after the draft is rebased, so the base class receives the adjusted trim values.
        super.setClip(nvsVideoClip, isRecover);

        // 重置mFxManager全部，音频轨的长度
        MainVideoTrack videoTrack = TimelineContext.getInstance().getVideoTrack();
        // The timeline's end is taken as the out point of the last clip on the main track. Effects
        // and audio beyond that point are trimmed against it.
        long totalDuration = videoTrack.getVideoClipByNvsIndex(videoTrack.getVideoClipCount() - 1)
                .getOutPoint();

        // 清除时间线外的FX
        TimelineContext.getInstance().getFxManager().trimFxElementByTimePoint(totalDuration);
        // 清楚无效的FX
        TimelineContext.getInstance().getFxManager().trimInvalidFxElement();
        // 去除音轨无效的部分
        TimelineContext.getInstance().getTimeline().getAudioTrack().trimInvalid(totalDuration);
        // bindBackgroundClip
        TimelineContext.getInstance().getBackgroundTrack()
                .syncClip(this, this.core.draft.getBackgroundInfo());
        // rebindThumbView
        core.rebindThumbView();
        EventBus.getDefault().post(new NotifyEvent(547));
    }


    @Override
    protected boolean filterSupportAll() {
        // 主轨可用全部filter
        return true;
    }


    @Override
    public void handleMenuButton(final AppCompatActivity activity, int type, int arg) {
        // The base class handles the type first. The switch below adds the main-track actions, and
        // any unmatched type does nothing here.
        super.handleMenuButton(activity, type, arg);
        switch (type) {
            case 700:
                FilterDialog.getInstance(arg, getFilterSupport())
                        .show(activity.getSupportFragmentManager());
                break;
            case 701: {
                ChangeSpeedDialog
                        .getInstance(arg, getSpeedSupport())
                        .show(activity.getSupportFragmentManager());
            }
            break;
            case 707:
                showChangeVideoVolumeDialog(arg, activity.getSupportFragmentManager());
                break;
            case 702: {  // 定帧
                // The history entry is saved after the frame is inserted, so a single undo covers
                // the split and the insert.
                addStopFrame(activity);
                TimelineContext.getInstance().saveHistory();
                break;
            }
            case 712:
                delete();
                TimelineContext.getInstance().saveHistory();
                break;
            case 710:
                copy(activity);
                EventBus.getDefault().post(new NotifyEvent(768));
                EventBus.getDefault().post(new NotifyEvent(547));
                TimelineContext.getInstance().saveHistory();
                break;
            case 706:
                // Opens the media picker with visitMethod 1003 under request code 10, so the
                // activity receives the picked file in its result callback.
                activity.startActivityForResult(new Intent(activity, SelectMediaActivity.class).putExtra("visitMethod", 1003), 10);
                break;
            case 708:
                VideoTransformDialog.getInstance(arg, getVideoTransformable())
                        .show(activity.getSupportFragmentManager());
                break;
            // Both types run the same lock update.
            case 714:
            case 715:
                core.onLockStateChanged();
                TimelineContext.getInstance().saveHistory();
                break;
            case 709: {
                showCutDialog(activity);
            }
            break;
            case 716: {
                changeToPIP();
                TimelineContext.getInstance().saveHistory();
                break;
            }
            case 704: {
                // The activity must be a TimelineActivity, or the cast on the next line throws
                // ClassCastException.
                KeyingDialog.getInstance(arg, getKeyingSupport()).show(activity.getSupportFragmentManager());
                ((TimelineActivity) activity).startKeying();
                break;
            }
            case 2: {
                VideoBackgroundDialog.getInstance(arg, new MainVideoClipBackgroundSupport(this))
                        .show(activity.getSupportFragmentManager());
            }
            break;
            case 711: {
                View bottomLayout = activity.findViewById(R.id.bottomLayout);
                // Uses the layout's current height, which is 0 if the view has not been laid out
                // yet.
                int maxHeight = bottomLayout.getHeight();
                ChangeAlphaDialog.getInstance(maxHeight, core)
                        .show(activity.getSupportFragmentManager());
            }
            break;
            case 713: {
                showMaskDialog(activity, arg);
            }
            break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * The only main-track clip cannot be moved off the track, so it is refused with a toast.
     * Otherwise the playhead, in/out points and draft are captured first, because delete(true)
     * removes this clip and reshapes the track. A picture-in-picture effect then takes the same
     * draft and time span, and the playhead is restored afterward.
     */
    private void changeToPIP() {
        if (TimelineContext.getInstance().getVideoTrack().getVideoClipCount() == 1) {
            ToastHelper.showShort("只有一个片段不能切换轨道");
            return;
        }

        long currentPosition = TimelineContext.getInstance().getTimeline().getTimelineTime();
        long inPoint = getInPoint();
        long outPoint = getOutPoint();

        VideoClipDraft<MainVideoClipCoreDraft> draft = (VideoClipDraft<MainVideoClipCoreDraft>) getDraft();

        //先删除
        delete(true);

        //然后创建画中画
        PipFx pipFx = TimelineContext.getInstance().getFxManager().createPIP(draft.coreDraft.getRawFilePath());
        // The new effect's own clip draft is replaced by this clip's draft, so edits such as trims
        // and background carry over.
        PipDraft pipDraft = pipFx.getDraft();
        pipDraft.clipDraft = draft;
        pipFx.setDraft(pipDraft);

        // Places the effect at the span the clip occupied before deletion.
        pipFx.moveInOutPoint(inPoint, outPoint, true);

        //调整时间线
        TimelineContext.getInstance().getTimeline().adjustTimelineLength();

        //seek to origin position
        NvsStreamingContext.getInstance().seekTimeline(TimelineContext.getInstance().getTimeline().getTimeline(),
                currentPosition, 1,
                0);
    }

    /**
     * Bridges the mask dialog to this clip's mask controller. prepare and setMaskMode pass the
     * current width and height of the view with id liveWindow. save records history with code 5
     * only when the controller reports success.
     */
    private void showMaskDialog(AppCompatActivity activity, int arg) {
        MaskVideoAreaDialog.getInstance(arg, new MaskVideoListener() {
            @Override
            public void backwardStep() {
                MainVideoClip.this.backwardStep();
            }

            @Override
            public void forwardStep() {
                MainVideoClip.this.forwardStep();
            }

            @Override
            public int getMaskMode() {
                return MainVideoClip.this.getMaskController().getMaskMode();
            }

            @Override
            public void prepare() {
                View bottomLayout = activity.findViewById(R.id.liveWindow);
                MainVideoClip.this.getMaskController().prepare(bottomLayout.getWidth(), bottomLayout.getHeight());
            }

            @Override
            public boolean save() {
                boolean result = MainVideoClip.this.getMaskController().save();
                if (result) {
                    MainVideoClip.this.historyManager.save(5);
                }
                return result;
            }

            @Override
            public void setMaskMode(int mode) {
                View bottomLayout = activity.findViewById(R.id.liveWindow);
                MainVideoClip.this.getMaskController().setMaskMode(mode, bottomLayout.getWidth(), bottomLayout.getHeight());
            }
        }).show(activity.getSupportFragmentManager());
    }

    private void showCutDialog(AppCompatActivity activity) {
        // The scroll target keeps the current horizontal offset.
        HorizontalScrollView scrollView = activity.findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
        CropVideoAreaDialog dialog = CropVideoAreaDialog.getInstance(getCropSupport());
        dialog.show(activity.getSupportFragmentManager());
    }


    public VideoClipThumbView getBindView() {
        return core.getBindView();
    }


    public void lockStateChange() {
        core.onLockStateChanged();
    }

    /**
     * Wraps the base dump support. save first reports this clip's id to the track through
     * saveCommit, then delegates. Backward and forward steps pass straight through.
     */
    @Override
    public DumpSupport getDumpSupport() {
        final DumpSupport supports = super.getDumpSupport();
        return new DumpSupport() {
            @Override
            public void backwardStep() {
                supports.backwardStep();
            }

            @Override
            public void forwardStep() {
                supports.forwardStep();
            }

            @Override
            public boolean save() {
                trackInteractive.saveCommit(getId());
                return supports.save();
            }
        };
    }


    @Override
    public void resurgence() {
        // After the base restores the clip, the background clip is synced again from the restored
        // draft.
        super.resurgence();
        TimelineContext.getInstance().getBackgroundTrack().syncClip(this, this.core.getDraft().getBackgroundInfo());
    }


    @Override
    public void transformationEnd() {
        super.transformationEnd();
        // 变换结束后，更新锁
        core.onLockStateChanged();
        // The history entry is saved after the lock update, so the stored state includes it.
        TimelineContext.getInstance().saveHistory();
    }

    /**
     * 删除本VideoClip
     */
    public void delete() {
        delete(false);
    }

    /**
     * changeToPIP passes true and the menu's delete passes false. The flag is forwarded unchanged
     * to removeClip.
     */
    public void delete(boolean isShiftTrack) {
        TimelineContext.getInstance().getVideoTrack().removeClip(this, isShiftTrack);
    }

    @Override
    public void replaceSourceFile(Context context, String filename, boolean isRetainSourceDuration) {
        // Builds a replacement clip at this clip's index. A null result shows a toast and leaves
        // the current clip untouched. isRetainSourceDuration is forwarded as setClip's isRecover
        // argument.
        NvsVideoClip clip = trackInteractive.createVideoClip(true, getIndex(), filename);
        if (clip != null) {
            setClip(clip, isRetainSourceDuration);
        } else {
            ToastHelper.showShort("无效视频");
        }
    }

    /**
     * 手动裁剪左边
     */
    public void trimLeftByHand() {
        // changed left offset
        core.trimLeft();

        // 同步背景轨
        this.trackInteractive.getTimeline().getBackgroundTrack().syncClip(this, this.core.getDraft().getBackgroundInfo());

        // Seeks the preview to the new in point so the trimmed start is shown.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh(0, true, getInPoint()));//刷新liveWindow界面
        EventBus.getDefault().post(new NotifyEvent(547));
    }

    /**
     * 手动裁剪右边
     */
    public void trimRightByHand(int widthOffset) {
        // changed right offset
        core.trimRight(widthOffset);
        // 同步背景轨
        this.trackInteractive.getTimeline().getBackgroundTrack().syncClip(this, this.core.getDraft().getBackgroundInfo());

        // Seeks the preview to the new out point so the trimmed end is shown.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh(0, true, getOutPoint()));
        EventBus.getDefault().post(new NotifyEvent(547));
    }

    /**
     * 刷新TrimOut的上限
     */
    public void refreshTrimOutLimit() {
        core.refreshTrimOutLimit();
    }

    @Override
    public void setDraft(VideoClipDraft<?> draft) {
        // The base applies the draft first, so the background sync reads the new draft's
        // background.
        super.setDraft(draft);
        // 重置一下背景
        trackInteractive.getTimeline().getBackgroundTrack()
                .syncClip(this, this.core.draft.getBackgroundInfo());
    }

    public BackgroundDraft getBackgroundInfo() {
        return core.getBackgroundInfo();
    }

    @Override
    public SpeedSupport getSpeedSupport() {
        // A new support object is built on every call, holding this clip and its core.
        return new MainVideoClipSpeedSupport(this, this.core);
    }

    public ThumbViewDataProvider getThumbViewDataProvider() {
        return core;
    }

    private void showChangeVideoVolumeDialog(int arg, FragmentManager fm) {
        VolumeDialog dialog = VolumeDialog.getInstance(arg, this);
        dialog.show(fm);
    }


    /**
     * 定帧功能的设计：
     * <p>
     * 1.定帧是在视频轨道上的一个新增视频
     * 2.这个新的视频插入在了当前时间点的下一个位置，并且有视频的结束位置向下顺延的效果
     */
    private void addStopFrame(Context context) {
        // The insert index is fixed before any split. With a 100000-unit margin, the clip is split
        // only when the playhead lies more than that margin inside both ends. A playhead within
        // the margin of the in point puts the frame before this clip. For example, with in 0 and
        // out 5,000,000, a playhead of 50,000 gives index getIndex() with no split, and a playhead
        // of 4,950,000 gives getIndex() + 1 with no split.
        MainVideoTrack timelineVideoTrack = TimelineContext.getInstance().getVideoTrack();

        long currentTimelinePosition = TimelineContext.getInstance().getTimeline().getTimelineTime();
        int index = getIndex() + 1;      // 下一个位置
        // 分割当前片段.
        if ((currentTimelinePosition - 100000) > getInPoint() && (currentTimelinePosition + 100000) < getOutPoint()) {
            TimelineContext.getInstance().getVideoTrack().split(context); // 分割
        }
        // 插入定帧
        if ((currentTimelinePosition - 100000) <= getInPoint()) {
            /*  加在前面 */
            index--;
        }

        // 获取当前图片
        String fileName = System.currentTimeMillis() + ".jpg";// 截图文件名字
        // The snapshot goes into the stopFrame asset directory under the current time in
        // milliseconds. The frame is inserted only if saving the bitmap succeeds, but any split
        // made above remains either way.
        File stopFrameFile = new File(AssetUtils.getDir(context, "stopFrame"), fileName);
        NvsTimeline currentTimeline = TimelineContext.getInstance().getTimeline().getTimeline();
        if (TimelineUtils.saveTimelineBitmap(currentTimeline, stopFrameFile)) {
            timelineVideoTrack.addVideo(context, index, stopFrameFile.getAbsolutePath());// 插入
            EventBus.getDefault().post(new NotifyEvent(768));
            EventBus.getDefault().post(new NotifyEvent(547));
        }
    }

}
