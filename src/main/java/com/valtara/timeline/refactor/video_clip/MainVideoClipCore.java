/*
 * Keeps the main-track clip's trim state as pixel widths on its draft while the user drags either
 * handle, and turns those widths back into trim points on the clip when the drag ends. adjustLeft
 * and adjustRight record trimInWidth, clipLeftMargin and addClipTrimOutOffset, then update the
 * listener and the thumbnail view. trimLeft and trimRight convert the widths to time through the
 * shared WidthTranslator, change the clip, and trim effects (and, on the right, audio). Undo, redo
 * and speed changes rebind the thumbnail view and post NotifyEvents over EventBus.
 */
package com.valtara.timeline.refactor.video_clip;

import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.base.WidthTranslator;
import com.valtara.timeline.refactor.bean.draft.BackgroundDraft;
import com.valtara.timeline.refactor.bean.draft.BasicVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.widget.FlagProgress;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 片段核心，主要负责剪辑逻辑
 */
public class MainVideoClipCore extends VideoClipCore<MainVideoClipCoreDraft> implements ThumbViewDataProvider {


    /**
     * Bound to this core; each width change calls one of its callbacks so it can redraw.
     */
    private VideoClipThumbView thumbView;

    /**
     * Used only by getKeyFrame.
     */
    private KeyFrameProvider keyFrameProvider;

    public MainVideoClipCore(KeyFrameProvider keyFrameProvider, CommitSupport object, NvsVideoClip clip, VideoClipThumbView videoClipThumbView) {
        super(object, clip);

        this.thumbView = videoClipThumbView;
        this.keyFrameProvider = keyFrameProvider;
        // 视频类型为 0，非视频素材使用固定的最大时长
        draft.videoDuration = this.clip.getVideoType() == 0 ?
                this.clip.getTrimOut() : 600000000L;

        // For non-video sources videoDuration is the fixed maximum, so the tail offset starts as
        // the width between that maximum and the draft's trimOut, which is the room left to extend
        // the right edge.
        if (this.clip.getVideoType() != 0) {
            draft.addClipTrimOutOffset = TimelineContext.getInstance()
                    .getWidthTranslator()
                    .translateTimeToWidth(draft.videoDuration - draft.trimOut);
        }
    }

    public void adjustLeft(int translationX, VideoClipAdjustListener listener) {

        // Screen pixels are scaled to source-media width: at speed 2, a 30 px drag becomes 60.
        int scaledX = (int) (translationX * clip.getSpeed());
        WidthTranslator widthTranslator = TimelineContext.getInstance().getWidthTranslator();
        int offset = widthTranslator.translateTimeToWidth(clip.getTrimIn() - draft.minTrimIn);//double in mainClip的情况，最大入点时间不一定是0
        // The same width, negated, is the furthest a leftward drag may go.
        int offsetLimit = -widthTranslator.translateTimeToWidth(clip.getTrimIn() - draft.minTrimIn);//最小入点时间不能为负
        // Width of the kept range, which caps a rightward drag.
        int scaleLength = widthTranslator.translateTimeToWidth(clip.getTrimOut() - clip.getTrimIn());


        // A leftward drag within the available head: the right side grows by the drag, and the
        // left padding shrinks by it, so the strip stays anchored.
        if (scaledX < 0 && scaledX > offsetLimit) {
            //向左拖动
            if (Math.abs(scaledX) > offset) {
                //如果入点滑动距离达到最大限制
                scaledX = -offset;
            }
            draft.clipLeftMargin = 0;
            int shift = ScreenUtils2.getScreenWidth() / 2;
            listener.rightAdjust(Math.abs(translationX));
            int pixel = shift - FlagProgress.SINGLE_END_LENGTH;
            listener.layoutPaddingAdjust(pixel + translationX,0, pixel,0);
        } else if (scaledX < offsetLimit) {
            ToastUtils2.showShort("\u5df2\u7ecf\u6ed1\u5230\u9876\u4e86\uff01");
            draft.clipLeftMargin = 0;
            scaledX = offsetLimit;
        } else {
            // The pre-decrement lowers the cap by one pixel before both the check and the clamp,
            // so at least one pixel of the clip remains. For example, with scaleLength 200 a
            // scaled drag of 250 clamps to 199.
            if (scaledX > --scaleLength) {
                listener.leftAdjust((float) (scaleLength / clip.getSpeed()));
                scaledX = scaleLength;
            } else {
                listener.leftAdjust(translationX);
                draft.clipLeftMargin = Math.abs(translationX);
            }
        }
        // Width trimmed from minTrimIn, in source width. For example, offset 100 and scaledX -40
        // give 60.
        draft.trimInWidth = offset + scaledX;

        thumbView.onVideoClipLeftChanged();
    }

    public void adjustRight(int translationX, VideoClipAdjustListener listener) {

        WidthTranslator translator = TimelineContext.getInstance().getWidthTranslator();

        //乘以当前的速度值
        int scaledX = (int) (translationX * clip.getSpeed());

        // Time past a set maxTrimOut is excluded; a zero maxTrimOut means no cap. The next line
        // turns the free tail after trimOut into a width.
        long usbTimeToTrim = draft.maxTrimOut != 0 ? draft.videoDuration - draft.maxTrimOut : 0;
        //这个就是完整的从媒体文件截取的代表总长度的宽度
        int totalClipWidthLimit = translator.translateTimeToWidth(draft.videoDuration - clip.getTrimOut() - usbTimeToTrim);

        // A rightward drag uses up the tail. For example, with a limit of 150, a scaled drag of 50
        // leaves 100, while 200 gives -50 and hits the clamp below.
        draft.addClipTrimOutOffset = totalClipWidthLimit - scaledX;

        // Negative timeline width of the clip's current on-timeline span. Because it is not scaled
        // by speed, it is compared with the raw translationX.
        int scaleWidthLimit = -translator.translateTimeToWidth(clip.getOutPoint() - clip.getInPoint());

        // Past the tail the offset is pinned to 0, and both paddings are reset to half the screen
        // minus SINGLE_END_LENGTH.
        if (draft.addClipTrimOutOffset < 0) {
            //达到右限制边缘
            ToastUtils2.showShort("\u5df2\u7ecf\u6ed1\u5230\u9876\u4e86\uff01");
            draft.addClipTrimOutOffset = 0;

            int shift = ScreenUtils2.getScreenWidth() / 2;
            listener.layoutPaddingAdjust(shift - FlagProgress.SINGLE_END_LENGTH, 0,shift - FlagProgress.SINGLE_END_LENGTH,0);
        } else {
            if (translationX <= scaleWidthLimit) { //达到剪辑最小时长
                // At the minimum length, the offset is recomputed from the limit scaled by speed,
                // so it matches the width the listener receives.
                draft.addClipTrimOutOffset = totalClipWidthLimit - (int) (scaleWidthLimit * clip.getSpeed());
                listener.rightAdjust(scaleWidthLimit);
            } else {
                listener.rightAdjust(translationX);
            }
        }

        thumbView.onVideoClipRightChange();
    }

    @Override
    public void backwardStep() {

        // The superclass restores the draft first, so the rebinding below reads the restored
        // widths.
        super.backwardStep();

        thumbView.bind(this);

        EventBus.getDefault().post(new NotifyEvent(768));

        EventBus.getDefault().post(new NotifyEvent(547));
    }

    @Override
    protected void clear() {
        thumbView.onClear();
    }

    @Override
    public void forwardStep() {

        // Same sequence as backwardStep, after the superclass re-applies the step.
        super.forwardStep();

        thumbView.bind(this);

        EventBus.getDefault().post(new NotifyEvent(768));

        EventBus.getDefault().post(new NotifyEvent(547));
    }

    @Override
    public int getAddClipTrimOutOffset() {
        // Offsets are stored in source width and divided by speed for display. For example, 120 at
        // speed 2 shows as 60.
        return (int) (draft.addClipTrimOutOffset / clip.getSpeed());
    }

    public BackgroundDraft getBackgroundInfo() {
        return draft.backgroundDraft;
    }

    public VideoClipThumbView getBindView() {
        return thumbView;
    }

    @Override
    public int getClipLeftMargin() {
        return draft.clipLeftMargin;
    }

    public long getDuration() {
        return clip.getOutPoint() - clip.getInPoint();
    }

    @Override
    public long getDurationMs() {
        // Integer division, so fractions are dropped.
        return getDuration() / 1000;
    }

    @Override
    public String getFilePath() {
        // When smart matting is on, the draft's stored path is used instead of the clip's.
        return draft.smartMatted ? draft.noSmartMattedFilePath : clip.getFilePath();
    }

    @Override
    public int getImgWidthCount() {
        // Width of the whole source length at the current speed.
        return TimelineContext.getInstance()
                .getWidthTranslator()
                .translateTimeToWidth((long) (getMaxDuration() / getSpeed()));
    }

    @Override
    public List<KeyFrameDraft> getKeyFrame() {
        return keyFrameProvider.getKeyFrameList();
    }

    @Override
    public long getMaxDuration() {
        return draft.videoDuration;
    }

    public long getMaxTrimOut() {
        return draft.maxTrimOut;
    }

    @Override
    public long getMinTrimIn() {
        return draft.minTrimIn;
    }

    @Override
    public long getTrimDuration() {
        // Time after maxTrimOut is excluded only when the cap is set and differs from
        // videoDuration.
        long usbTimeToTrim = draft.maxTrimOut != draft.videoDuration && draft.maxTrimOut != 0 ? draft.videoDuration - draft.maxTrimOut : 0;
        long trimLength = draft.videoDuration - draft.minTrimIn - usbTimeToTrim;
        // The available range minus the time of both trimmed widths, divided by speed. For
        // example, 10 s available with 3 s trimmed at speed 2 gives 3.5 s.
        return (long) ((trimLength - TimelineContext.getInstance()
                .getWidthTranslator()
                .translateWidthToTime(draft.trimInWidth + draft.addClipTrimOutOffset)) / clip.getSpeed());
    }

    @Override
    public int getTrimInWidth() {
        return (int) (draft.trimInWidth / clip.getSpeed());
    }

    @Override
    public int getTrimOutLength() {
        // Time from the current trimOut to the cap, or to videoDuration when no cap is set, scaled
        // by speed and converted to width.
        long trimLength = draft.maxTrimOut != 0 ? draft.maxTrimOut - clip.getTrimOut() : draft.videoDuration - clip.getTrimOut();
        return TimelineContext.getInstance()
                .getWidthTranslator()
                .translateTimeToWidth((long) (trimLength / clip.getSpeed()));
    }

    @Override
    public boolean isVideoType() {
        return clip.getVideoType() == 0;
    }

    @Override
    public boolean isLocked() {
        VideoClip lockClip = TimelineContext.getInstance().getVideoTrack().getLockClip();
        // Locked only when the track's lock clip wraps this exact core instance.
        return lockClip != null && lockClip.core == this;
    }

    @Override
    public void onLockStateChanged() {
        thumbView.onInvalidate();
    }

    @Override
    public void rebindThumbView() {
        thumbView.bind(this);
    }

    public void refreshTrimOutLimit() {
        // The current trimOut becomes the new cap, so no tail width remains to drag into.
        draft.maxTrimOut = clip.getTrimOut();
        draft.addClipTrimOutOffset = 0;
        thumbView.onVideoClipTrim();
    }

    public void setBindView(VideoClipThumbView videoClipThumbView) {
        thumbView = videoClipThumbView;
        thumbView.bind(this);
    }

    @Override
    public void setDraft(BasicVideoClipCoreDraft basicDraft) {
        super.setDraft(basicDraft);

        if (basicDraft != null) {
            // A null draft skips rebinding.
            thumbView.bind(this);
        }
    }

    @Override
    public void setSpeed(double speed) {
        super.setSpeed(speed);

        // Rebinds the same view so it redraws with widths at the new speed.
        setBindView(thumbView);

        EventBus.getDefault().post(new NotifyEvent(768));

        EventBus.getDefault().post(new NotifyEvent(547));
    }

    @Override
    public void setTrimIn(long trimIn) {
        // clipLeftMargin uses the absolute trimIn, while trimInWidth is measured from minTrimIn.
        draft.clipLeftMargin = TimelineContext.getInstance().getWidthTranslator()
                .translateTimeToWidth(trimIn);
        draft.trimInWidth = TimelineContext.getInstance().getWidthTranslator()
                .translateTimeToWidth(trimIn - draft.minTrimIn);

        thumbView.onVideoClipLeftChanged();

        clip.changeTrimInPoint(trimIn, true);
        // Stores the value the clip reports after the change, not the argument.
        draft.trimIn = clip.getTrimIn();
    }

    @Override
    public void setTrimOut(long trimOut) {
        // The tail width is measured from the cap, or from videoDuration when no cap is set.
        draft.addClipTrimOutOffset = TimelineContext.getInstance().getWidthTranslator()
                .translateTimeToWidth((draft.maxTrimOut != 0 ? draft.maxTrimOut : draft.videoDuration) - trimOut);

        thumbView.onVideoClipRightChange();

        clip.changeTrimOutPoint(trimOut, true);
        // Stores the clip's reported trimOut, as setTrimIn does.
        draft.trimOut = clip.getTrimOut();
    }

    public void trimLeft() {

        long trimIn = TimelineContext.getInstance()
                .getWidthTranslator()
                .translateWidthToTime(draft.trimInWidth)
                + draft.minTrimIn;

        // A negative trimInWidth would give a time below minTrimIn.
        if (trimIn < draft.minTrimIn) {
            trimIn = draft.minTrimIn;
        }
        clip.changeTrimInPoint(trimIn, true);

        //视频剪辑完成之后，特效元素同步完成拖拽
        TimelineContext.getInstance().getFxManager().trimFxElementByTimePoint(TimelineContext.getInstance().getTimeline().getTimeline().getDuration());
        // Effects are first cut to the new timeline duration, then invalid ones are removed and
        // all are notified.
        TimelineContext.getInstance().getFxManager().trimInvalidFxElement();
        TimelineContext.getInstance().getFxManager().notifyAllElements();

        EventBus.getDefault().post(new NotifyEvent(547));
    }

    public void trimRight(int translationX) {

        // The drag is scaled by speed and converted to the source time cut from the right.
        long trimLength = TimelineContext.getInstance().getWidthTranslator()
                .translateWidthToTime((int) (translationX * clip.getSpeed()));

        long scaleWidthLimit = draft.videoDuration;
        if (draft.maxTrimOut != scaleWidthLimit && draft.maxTrimOut != 0) {
            scaleWidthLimit = draft.maxTrimOut;
        }

        // For example, a cap of 10,000,000 and trimLength 2,000,000 give a trimOut of 8,000,000.
        long trimOutUs = scaleWidthLimit - trimLength;

        // Reached only when the drag was leftward, which gives a negative trimLength.
        if (trimOutUs > scaleWidthLimit) {
            trimOutUs = scaleWidthLimit;
        }

        //视频剪辑完成之后，特效元素同步完成拖拽
        TimelineContext.getInstance().getFxManager().trimFxElementByTimePoint(TimelineContext.getInstance().getTimeline().getTimeline().getDuration() - (clip.getTrimOut() - trimOutUs));
        TimelineContext.getInstance().getFxManager().trimInvalidFxElement();
        TimelineContext.getInstance().getTimeline().getAudioTrack().trimInvalid(TimelineContext.getInstance().getTimeline().getTimeline().getDuration() - (clip.getTrimOut() - trimOutUs));
        // The clip changes last, because the amount cut for effects and audio uses its trimOut
        // from before the change.
        clip.changeTrimOutPoint(trimOutUs, true);

        EventBus.getDefault().post(new NotifyEvent(547));
    }

    @Override
    public MainVideoClipCoreDraft createDraft(NvsVideoClip clip) {
        return new MainVideoClipCoreDraft(clip);
    }

    @Override public boolean isDeleted() {
        // Always false for the main clip.
        return false;
    }

}
