/*
 * Holds the core state of a picture-in-picture clip and reuses the main clip draft type. The
 * constructor stores the initial trimOut as the maximum duration. For non-video sources it sets a
 * fixed video duration and turns the spare time past trimOut into a width offset. Alpha and speed
 * changes then notify the preview or the locked fx element.
 */
package com.valtara.timeline.refactor.video_clip;

import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.fx_element.fx.FxElement;

import org.greenrobot.eventbus.EventBus;

public class PipVideoClipCore extends VideoClipCore<MainVideoClipCoreDraft> {

    private long maxDuration;

    public PipVideoClipCore(CommitSupport commit, NvsVideoClip nvsVideoClip) {
        super(commit, nvsVideoClip);
        maxDuration = nvsVideoClip.getTrimOut();
        // 视频类型为0, 其他(图片)使用固定时长
        draft.videoDuration = nvsVideoClip.getVideoType() == 0 ? nvsVideoClip.getTrimOut() : 600000000L;
        if (nvsVideoClip.getVideoType() != 0) {
            // E.g. trimOut 3,000,000 gives the width for 600,000,000 − 3,000,000 = 597,000,000 of
            // unused time.
            draft.addClipTrimOutOffset = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(draft.videoDuration - draft.trimOut);
        }
    }

    @Override
    public long getDurationMs() {
        // Divides the out/in span by 1000, e.g. a 5,000,000 span gives 5000.
        return (clip.getOutPoint() - clip.getInPoint()) / 1000L;
    }

    @Override
    public MainVideoClipCoreDraft createDraft(NvsVideoClip nvsVideoClip) {
        return new MainVideoClipCoreDraft(nvsVideoClip);
    }

    @Override
    protected long getMaxDuration() {
        return maxDuration;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    @Override
    public void setSpeed(double speed) {
        super.setSpeed(speed);
        // A speed change moves clip timing, so the locked fx element, if any, is told to refresh.
        FxElement fxElement = TimelineContext.getInstance().getFxManager().getLockElement();
        if (fxElement != null) {
            fxElement.notifyDataChange();
        }
    }

    @Override
    protected void clear() {

    }
}
