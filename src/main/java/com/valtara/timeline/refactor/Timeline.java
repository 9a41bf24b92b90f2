/*
 * Wraps an NvsTimeline and builds four editing layers over it: a background track on video track
 * 0, the main video track on video track 1, the main audio track on audio track 0, and an
 * FxManager that holds effect elements in a view container. toDraft serializes the tracks and
 * effects, and inflaterDraft rebuilds them. copy uses both to clone the whole edit into a new
 * timeline at another size, scaling positions as it goes. After content changes,
 * adjustTimelineLength stretches the background track so the timeline reaches the furthest end of
 * any clip or effect. destroy nulls the fields that the other methods use, so it must be the last
 * call on an instance.
 */
package com.valtara.timeline.refactor;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.audio_clip.AudioClip;
import com.valtara.timeline.refactor.audio_clip.MainAudioTrack;
import com.valtara.timeline.refactor.bean.KeyFrameProperty;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;
import com.valtara.timeline.refactor.bean.draft.AudioClipDraft;
import com.valtara.timeline.refactor.bean.draft.FxBucket;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.TimelineDraft;
import com.valtara.timeline.refactor.bean.draft.VideoClipDraft;
import com.valtara.timeline.refactor.bean.event.EventMainMusicInvalid;
import com.valtara.timeline.refactor.bean.event.EventRefreshFootFrame;
import com.valtara.timeline.refactor.fx_element.fx.FxElement;
import com.valtara.timeline.refactor.fx_element.fx.FxManager;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.fx_element.fx.TransformableFxElement;
import com.valtara.timeline.refactor.utils.TimelineUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Timeline {

    private BackgroundTrack backgroundTrack;
    private MainVideoTrack videoTrack;
    private MainAudioTrack audioTrack;
    private FxManager fxManager;
    private NvsTimeline timeline;

    public Timeline(NvsTimeline timeline, ViewGroup container) {
        this.timeline = timeline;
        // Z-value ordering is switched on before any track or effect is built, so effects render
        // in z order.
        timeline.enableRenderOrderByZValue(true);
        fxManager = new FxManager(this, container);
        // The NvsTimeline passed in must already hold two video tracks and one audio track. The
        // background layer uses the lower video track, beneath the main video track.
        audioTrack = new MainAudioTrack(timeline, timeline.getAudioTrackByIndex(0));
        videoTrack = new MainVideoTrack(this, timeline.getVideoTrackByIndex(1));
        backgroundTrack = new BackgroundTrack(timeline.getVideoTrackByIndex(0));
    }

    /**
     * 调整轨道长度为最小长度
     */
    public void adjustTimelineLength() {
        // The required length is the largest of three end points: the latest effect out point, the
        // out point of the last audio clip, and the out point of the last video clip. For example,
        // effects ending at 8 s, audio at 12 s and video at 10 s give 12 s.
        long minimumLength = fxManager.getMaxOutPoint();

        MainAudioTrack audioTrack = getAudioTrack();
        // The audio track is checked only when it has clips, but the video lookup below has no
        // such check, so the main video track is expected to hold at least one clip.
        if (audioTrack.getClipCount() > 0) {
            minimumLength = Math.max(minimumLength, audioTrack.getClipByIndex(audioTrack.getClipCount() - 1).getOutPoint());
        }

        MainVideoTrack videoTrack = getVideoTrack();
        minimumLength = Math.max(
                minimumLength,
                videoTrack.getVideoClipByNvsIndex(videoTrack.getVideoClipCount() - 1).getOutPoint()
        );

        // Listeners are told to redraw the foot frame only when setTotalLength returns true.
        if (backgroundTrack.setTotalLength(minimumLength)) {
            EventBus.getDefault().post(new EventRefreshFootFrame());
        }
    }

    /**
     * 复制时间轴上的元素
     *
     * @param activity 启动的activity
     * @param ratio    目标的视频比例
     * @param width    目标的视频宽度
     * @param height   目标的视频高度
     * @return 复制的时间轴
     */
    public Timeline copy(TimelineActivity activity, int ratio, int width, int height) {
        // The copy gets a new NvsTimeline at the target ratio and size. A fresh FrameLayout, not
        // attached to any view here, serves as its effect container.
        NvsTimeline nvsTimeline = TimelineUtils.createNewTimeline(ratio, width, height);
        Timeline target = new Timeline(nvsTimeline, new FrameLayout(activity));
        // The first append below uses each clip's raw file path. inflaterDraft then empties the
        // track, appends again from the draft's file paths and reapplies each clip's settings.
        TimelineDraft draft = toDraft(activity.realRatio);
        List<String> videoPathList = new ArrayList<>();
        for (VideoClipDraft clipDraft : draft.videoClip) {
            videoPathList.add(((MainVideoClipCoreDraft) (clipDraft.coreDraft)).getRawFilePath());
        }
        // Scale is measured against a width of 720. A 1080-wide target gives 1.5, so every
        // position grows by half.
        float scale = width / 720f;
        target.videoTrack.appendClip(activity, videoPathList);
        target.inflaterDraft(activity, draft);
        for (MainVideoClip clip : target.videoTrack.getVideoClips(false)) {
            clip.changeInfoByRatio(scale);
        }
        for (FxElement fxElement : target.fxManager.getList()) {
            if (fxElement instanceof TransformableFxElement) {
                TransformableFxElement tfe = (TransformableFxElement) fxElement;
                if (tfe.getKeyFrameTimeList() == null || tfe.getKeyFrameTimeList().isEmpty()) {
                    // translate by the offset between the scaled and the current position
                    PointF point = tfe.getTranslate();
                    // The shift is scale*p - p, which moves the element from p to scale*p. A
                    // translate of (100, 40) at scale 1.5 gives a shift of (50, 20), so the
                    // element lands at (150, 60).
                    point.x = scale * point.x - point.x;
                    point.y = scale * point.y - point.y;
                    tfe.translate(point);
                    continue;
                }
                // Among keyframed elements, only PipFx are adjusted. For each keyframe, the values
                // named by the element's own translationX and translationY keys are multiplied by
                // the scale and written back at that keyframe's time. Other keyframed elements
                // keep their values.
                if (tfe instanceof PipFx) {
                    Map<String, String> keyFrameNames = tfe.getKeyFrameName();
                    String xName = keyFrameNames.get("translationX");
                    String yName = keyFrameNames.get("translationY");
                    for (KeyFrameDraft keyFrameDraft : (List<KeyFrameDraft>) tfe.getKeyFrameTimeList()) {
                        for (KeyFrameProperty property : keyFrameDraft.property) {
                            if (TextUtils.equals(xName, property.name) || TextUtils.equals(yName, property.name)) {
                                double value = scale * property.value;
                                tfe.setFloatValAtTime(property.name, value, keyFrameDraft.timePoint);
                            }
                        }
                    }
                }
            }
        }
        return target;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Effects and video clips are cleared before their references are dropped.
        fxManager.clear();
        fxManager = null;
        videoTrack.clear();
        videoTrack = null;
        backgroundTrack = null;

        // Both playback callbacks on the shared streaming context are cleared before this timeline
        // is removed from it.
        NvsStreamingContext.getInstance().setPlaybackCallback(null);
        NvsStreamingContext.getInstance().setPlaybackCallback2(null);
        NvsStreamingContext.getInstance().removeTimeline(timeline);
        timeline = null;
    }

    public MainAudioTrack getAudioTrack() {
        return audioTrack;
    }

    public BackgroundTrack getBackgroundTrack() {
        return backgroundTrack;
    }

    public long getFootDuration() {
        return backgroundTrack.getFootDuration();
    }

    public FxManager getFxManager() {
        return fxManager;
    }

    public NvsTimeline getTimeline() {
        return timeline;
    }

    /**
     * 获取当前时间轴总时长
     *
     * @return 时长
     */
    public long getTimelineDurationCount() {
        return timeline.getDuration();
    }

    /**
     * 获取时间轴当前游标位置
     *
     * @return 游标位置时间
     */
    public long getTimelineTime() {
        // The cursor position is read from the shared streaming context for this timeline. It is
        // not stored here.
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
    }

    public MainVideoTrack getVideoTrack() {
        return videoTrack;
    }

    /**
     * The video track is restored first: it is emptied, clips are appended by path, then each
     * clip's draft settings are applied. Transitions, which sit between clips, are applied only
     * once the clips exist. Any section whose draft field is null is skipped.
     */
    public void inflaterDraft(TimelineActivity activity, TimelineDraft draft) {
        if (draft.videoClip != null) {
            List<String> videoPathList = new ArrayList<>();
            for (VideoClipDraft clipDraft : draft.videoClip) {
                videoPathList.add(((MainVideoClipCoreDraft) clipDraft.coreDraft).getFilePath());
            }
            videoTrack.empty();
            videoTrack.appendClip(activity, videoPathList);
            videoTrack.inflaterClipFromDraft(draft.videoClip);
        }
        if (draft.fx != null) {
            fxManager.inflaterFromDraft(draft.fx);
        }
        if (draft.transitionAnim != null) {
            videoTrack.inflaterTransitionFromDraft(draft.transitionAnim);
        }
        if (draft.audioClip != null) {
            audioTrack.addAudioFromDraft(activity, draft.audioClip);
        }
        // Selection locks on clips, audio and effects are released, listeners are notified through
        // EventBus, and the length is recomputed from the restored content.
        getVideoTrack().unlockClip();
        getAudioTrack().unlock();
        getFxManager().unlockElement();
        EventBus.getDefault().post(new NotifyEvent(1027));
        EventBus.getDefault().post(new NotifyEvent(768));
        EventBus.getDefault().post(new EventMainMusicInvalid());
        adjustTimelineLength();
    }

    /**
     * 导出草稿
     *
     * @param realRatio 视频比例
     * @return 草稿
     */
    public TimelineDraft toDraft(int realRatio) {
        // Clips are gathered via getVideoClips(false). One transition is stored for each gap
        // between adjacent video clips, so 4 clips give entries for indices 0, 1 and 2.
        FxBucket bucket = fxManager.createBucket();
        List<VideoClipDraft> videoClips = new ArrayList<>();
        List<AudioClipDraft> audioClips = new ArrayList<>();
        List<TransitionAnimInfo> transitions = new ArrayList<>();
        for (MainVideoClip videoClip : videoTrack.getVideoClips(false)) {
            videoClips.add(videoClip.getDraft());
        }
        for (AudioClip clip : audioTrack.getClips()) {
            audioClips.add(clip.getDraft());
        }
        for (int i = 0; i < videoTrack.getVideoClipCount() - 1; i++) {
            transitions.add(videoTrack.getTransition(i));
        }
        // Width and height come from the NvsTimeline's current video resolution, so a loaded draft
        // can rebuild the timeline at the same size.
        NvsVideoResolution resolution = timeline.getVideoRes();
        return new TimelineDraft(realRatio, resolution.imageWidth, resolution.imageHeight, bucket, (List) videoClips, audioClips, transitions);
    }

}
