/*
 * Drives the editor's preview area. onReady binds the NvsLiveWindow and play controls from the
 * activity, registers playback callbacks on the shared NvsStreamingContext and connects the
 * singleton timeline to the live window. LocationTranslator is implemented by delegating to the
 * live window's coordinate mapping. The gesture view receives dynamic proxies that route each
 * TransformationListener or AttachmentClickListener call to a reusable listener, retargeted on
 * every call to whatever fx element or main clip is locked at that moment. changePlayProgress
 * updates the progress bar and time text, seeks with a clamp short of the end, and then
 * refreshRect redraws the edit frame. The @Subscribe methods receive EventBus refresh and play
 * events.
 */
package com.valtara.timeline.refactor;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.base.LocationTranslator;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.bean.LimitRange;
import com.valtara.timeline.refactor.bean.event.EventPreviewPlay;
import com.valtara.timeline.refactor.bean.event.EventSeekTo;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.KeyingSupport;
import com.valtara.timeline.refactor.fx_element.fx.FxEditable;
import com.valtara.timeline.refactor.fx_element.fx.FxElement;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.fx_element.fx.TransformableFxElement;
import com.valtara.timeline.refactor.utils.TimeUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.VideoClip;
import com.valtara.timeline.refactor.widget.AttachmentClickListener;
import com.valtara.timeline.refactor.widget.PreviewGestureDelegate;
import com.valtara.timeline.refactor.widget.PreviewTransformationRefreshFlag;
import com.valtara.timeline.refactor.widget.TransformationListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoPreviewLayoutController implements LocationTranslator {

    /**
     * Margin kept before the end of the timeline. Seeks are clamped to duration minus this value,
     * and play restarts from the beginning once the position reaches that point.
     */
    private static final int LIMIT_DIFF = 40000;

    private NvsTimeline timeline;

    private NvsLiveWindow liveWindow;

    private ImageView playOrPause;

    private ProgressBar progressBar;

    private TextView playTime;

    private PreviewGestureDelegate previewGestureDelegate;

    /**
     * One instance is reused for every proxied call, and its target is reset each time in
     * dispatchTransformation.
     */
    private RealTransformationListener realTransformationListener = new RealTransformationListener();

    private RealAttachmentClickListener realAttachmentClickListener;

    //时间机停止播放　Progress不需要在seekTo
    private boolean timelinePlayStopped = true;

    /**
     * The four mapping methods all read liveWindow, so they need onReady to have run first.
     */
    @Override
    public PointF mapCanonicalToView(PointF canonicalPoint) {
        return liveWindow.mapCanonicalToView(canonicalPoint);
    }

    @Override
    public PointF mapNormalizedToView(PointF normalizedPoint) {
        return liveWindow.mapNormalizedToView(normalizedPoint);
    }

    @Override
    public PointF mapViewToCanonical(PointF viewPoint) {
        return liveWindow.mapViewToCanonical(viewPoint);
    }

    @Override
    public PointF mapViewToNormalized(PointF viewPoint) {
        return liveWindow.mapViewToNormalized(viewPoint);
    }

    /**
     * Picks the target first. A locked fx element is used when it is transformable. Otherwise the
     * main clip at the current timeline time is used only if it is also the locked clip, and null
     * otherwise. After the call, a PreviewTransformationRefreshFlag annotation with value true on
     * the invoked method triggers a refresh, typed to the element's preview type in the fx path
     * and untyped in the clip path.
     */
    private Object dispatchTransformation(Object proxy, Method m, Object[] args) throws Throwable {
        FxElement editable = TimelineContext.getInstance().getFxManager().getLockElement();
        Object obj;
        if (editable instanceof TransformableFxElement) {
            TransformableFxElement transformable = (TransformableFxElement) editable;
            realTransformationListener.setTransformable(transformable);
            obj = m.invoke(realTransformationListener, args);
            PreviewTransformationRefreshFlag hasTransformLocation = m.getAnnotation(PreviewTransformationRefreshFlag.class);
            if (hasTransformLocation != null && hasTransformLocation.value()) {
                refresh(new EventTimelinePreviewRefresh(transformable.getPreviewType()));
            }
        } else {
            // 有可能是 主片段的。
            MainVideoClip clip = TimelineContext.getInstance().getVideoTrack().getTimelineTimeClip();
            if (clip == TimelineContext.getInstance().getVideoTrack().getLockClip()) {
                realTransformationListener.setTransformable(clip);
            } else {
                realTransformationListener.setTransformable(null);
            }
            obj = m.invoke(realTransformationListener, args);
            PreviewTransformationRefreshFlag hasTransformLocation = m.getAnnotation(PreviewTransformationRefreshFlag.class);
            if (hasTransformLocation != null && hasTransformLocation.value()) {
                refresh(null);
            }
        }

        return obj;
    }

    /**
     * Views are found before the callbacks are registered because those callbacks touch
     * playOrPause. When no TimelineContext exists the activity is finished and timeline stays
     * null, which turns playOrPause into a no-op. The gesture listeners are already attached by
     * that point.
     */
    public void onReady(Activity activity) {
        liveWindow = activity.findViewById(R.id.liveWindow);
        playOrPause = activity.findViewById(R.id.playOrPause);
        progressBar = activity.findViewById(R.id.progress);
        playTime = activity.findViewById(R.id.playTime);
        previewGestureDelegate = activity.findViewById(R.id.fxRect);
        playOrPause.setOnClickListener(v -> {
            onPlayButtonClick(v);
        });
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);

        realAttachmentClickListener = new RealAttachmentClickListener();

        // The stop callback marks playback as stopped, so later progress updates seek again, and
        // it resets the button icon.
        NvsStreamingContext.getInstance().setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {
                //时间线播放停止以及结束回调
                timelinePlayStopped = true;
                //    Progress不需要在seekTo
                playOrPause.setImageResource(R.drawable.icon_edit_play);
            }

            @Override
            public void onPlaybackEOF(NvsTimeline timeline) {
            }
        });
        NvsStreamingContext.getInstance().setPlaybackCallback2((timeline, timestamp) -> onPlaybackPosition(activity, timeline, timestamp));

        previewGestureDelegate.setLocationTranslator(this);
        previewGestureDelegate.setTransformationListener(genTransformationListener());
        previewGestureDelegate.setAttachmentClickListener(genAttachmentClickListener());
        if (TimelineContext.getInstance() == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        NvsTimeline nvsTimeline = TimelineContext.getInstance().getTimeline().getTimeline();
        this.timeline = nvsTimeline;
        //连接时间机和显示预览的liveWindow界面
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindow(nvsTimeline, liveWindow);
    }

    private void onPlaybackPosition(Activity activity, NvsTimeline timeline, long position) {
        // The streaming context is shared, so positions from other timelines are ignored. Before
        // onReady connects a timeline, this.timeline is null.
        if (timeline != this.timeline) {
            return;
        }
        // A position callback means playback is running, so changePlayProgress stops seeking
        // unless a refresh is requested.
        timelinePlayStopped = false;
        ((TimelineActivity) activity).getTimelineEditor().changeCurrentPosition(position);
    }


    /**
     * Calls are forwarded only while the locked element is transformable, and each forwarded call
     * is followed by a refresh of that element's preview type. Otherwise the proxy returns null
     * without forwarding.
     */
    private AttachmentClickListener genAttachmentClickListener() {
        return (AttachmentClickListener) Proxy.newProxyInstance(AttachmentClickListener.class.getClassLoader(), new Class[]{AttachmentClickListener.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                FxElement editable = TimelineContext.getInstance().getFxManager().getLockElement();
                if (editable instanceof TransformableFxElement) {
                    TransformableFxElement transformable = (TransformableFxElement) editable;
                    realAttachmentClickListener.setTransformable(transformable);
                    Object obj =  m.invoke(realAttachmentClickListener, args);
                    refresh(new EventTimelinePreviewRefresh(transformable.getPreviewType()));
                    return obj;
                }
                return null;
            }
        });
    }

    private TransformationListener genTransformationListener() {
        return (TransformationListener) Proxy.newProxyInstance(TransformationListener.class.getClassLoader(), new Class[]{TransformationListener.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                return dispatchTransformation(proxy, m, args);
            }
        });
    }

    /**
     * Toggles playback. A playing engine is stopped. Otherwise play starts from the current
     * position, unless that position has reached the limit end (or duration - LIMIT_DIFF without a
     * limit), in which case it starts from the limit start or 0. Example: duration 10,000,000 and
     * position 9,970,000 give 9,970,000 >= 9,960,000, so play starts at 0. Playback always runs to
     * the full duration.
     */
    public void playOrPause() {
        if (timeline == null) {
            return;
        }
        NvsStreamingContext playbackEngine = NvsStreamingContext.getInstance();
        boolean stop = playbackEngine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
        if (stop) {
            playbackEngine.stop();
        } else {
            LimitRange limitRange = TimelineContext.getInstance().getLimitRange();
            long currentTimelineCurrentPosition = playbackEngine.getTimelineCurrentPosition(timeline);
            long start;
            if (currentTimelineCurrentPosition >= (limitRange != null ? limitRange.end : timeline.getDuration() - LIMIT_DIFF)) {
                start = limitRange != null ? limitRange.start : 0;
            } else {
                start = playbackEngine.getTimelineCurrentPosition(timeline);
            }
            playbackEngine.playbackTimeline(timeline, start, timeline.getDuration(), 1, true, 0);
        }
        // After the flip, stop means playback is now running, which shows the pause icon.
        stop = !stop;
        playOrPause.setImageResource(stop ? R.drawable.icon_edit_pause : R.drawable.icon_edit_play);
    }

    private void onPlayButtonClick(View v) {
        playOrPause();
    }

    /**
     * Set when the last accepted update came from manual scrolling. handAfterCount counts the
     * updates dropped after it.
     */
    private boolean hasSetRefreshByHand;

    private int handAfterCount;

    /**
     * The event type is passed on as the seek flags, and a null event means type 0 with no manual
     * scrolling.
     */
    public void changePlayProgress(long timeClick, boolean isRefresh, EventTimelinePreviewRefresh refreshEvent) {

        int retain2StartFlag = 0;
        boolean isOperateTimelineByHand = false;
        if (refreshEvent != null) {
            retain2StartFlag = refreshEvent.getType();
            isOperateTimelineByHand = refreshEvent.isOperateTimelineByHand();
        }

        String totalTime = TimeUtils.formatTime(timeline.getDuration());
        // 手动滚动轴修改很快的时候可能引起Timeline快速跳动  所以需要过滤 手动之后的两次进度更新 防止跳动
        if (hasSetRefreshByHand && handAfterCount < 2) {
            handAfterCount++;
            return;
        } else {
            handAfterCount = 0;
        }

        if (isOperateTimelineByHand) {
            // Manual events carry their own time, which replaces the position passed in.
            timeClick = refreshEvent.getClipTimePoint();
        }
        hasSetRefreshByHand = isOperateTimelineByHand;


        // The percentage uses the full duration; for example, 2,500,000 of 10,000,000 gives 25.
        // The shown time is capped at the duration.
        progressBar.setProgress((int) (timeClick * 100 / timeline.getDuration()));
        String curAllTime = TimeUtils.formatTime(Math.min(timeClick, timeline.getDuration()));
        playTime.setText(String.format(Locale.getDefault(), "%s/%s", curAllTime, totalTime));

        if (timeClick >= timeline.getDuration() - LIMIT_DIFF) {
            timeClick = timeline.getDuration() - LIMIT_DIFF;
        }
        // Without a refresh request, a call during playback only updates the display and the edit
        // frame.
        if (isRefresh || timelinePlayStopped) {
            if (isOperateTimelineByHand) {
                // Manual seeks are also broadcast as EventSeekTo.
                EventBus.getDefault().post(new EventSeekTo(timeClick));
            }
            //seek   限制在最后跳转问题
            NvsStreamingContext.getInstance().seekTimeline(timeline, timeClick, 1, retain2StartFlag);
        }
        refreshRect(timeClick);
    }

    @Subscribe
    public void refresh(EventTimelinePreviewRefresh event) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        long timelinePosition = context.getTimelineCurrentPosition(timeline);
        changePlayProgress(timelinePosition, true, event);
    }


    /**
     * Differs from the event overload in four ways. Progress is measured against duration -
     * LIMIT_DIFF, so the clamped end reads 100; for example, duration 10,040,000 and time
     * 10,000,000 give 100. Seek flags are always 0, there is no manual-scroll filtering and no
     * EventSeekTo is posted.
     */
    public void changePlayProgress(long timeClick, boolean isRefresh) {
        progressBar.setProgress((int) (timeClick * 100 / (timeline.getDuration() - LIMIT_DIFF)));
        String curAllTime = TimeUtils.formatTime(Math.min(timeClick, timeline.getDuration()));
        String totalTime = TimeUtils.formatTime(timeline.getDuration());
        playTime.setText(String.format(Locale.getDefault(), "%s/%s", curAllTime, totalTime));

        if (timeClick >= timeline.getDuration() - LIMIT_DIFF) {
            timeClick = timeline.getDuration() - LIMIT_DIFF;
        }
        if (isRefresh || timelinePlayStopped) {
            //seek   限制在最后跳转问题
            NvsStreamingContext.getInstance().seekTimeline(timeline, timeClick, 1, 0);
        }
        refreshRect(timeClick);
    }

    /**
     * Shows a full edit frame for a locked transformable fx element whose in and out points
     * enclose timeClick, counting both ends. Otherwise it shows a plain frame with every option
     * off when the main clip at the current time is the locked one. In all other cases it clears
     * the canvas, unless the keying circle is shown.
     */
    private void refreshRect(long timeClick) {
        FxEditable lockElement = TimelineContext.getInstance().getFxManager().getLockElement();
        VideoClip<?> upTimelineClip = TimelineContext.getInstance().getVideoTrack().getTimelineTimeClip();
        MainVideoClip lockClip = TimelineContext.getInstance().getVideoTrack().getLockClip();
        if (lockElement != null && lockElement.getInPoint() <= timeClick && lockElement.getOutPoint() >= timeClick && lockElement instanceof TransformableFxElement) {
            // 在fx范围内并且可变换的
            TransformableFxElement transformableFxElement = (TransformableFxElement) lockElement;
            previewGestureDelegate.setRectPath(transformableFxElement.getAndroidLocation(this), transformableFxElement.canEdit(), transformableFxElement.canOutputVoice(), transformableFxElement.canHorizontalFlip(), true, true);
        } else if (upTimelineClip != null && upTimelineClip == lockClip) {
            // 当前时间的主片段就是锁定的片段
            previewGestureDelegate.setRectPath(upTimelineClip.getAndroidLocation(), false, false, false, false, false);
        } else {
            if (!previewGestureDelegate.isKeyingCircle()) {
                previewGestureDelegate.clearCanvas();
            }
        }
    }

    /**
     * The keying source is the locked main clip if there is one, else a locked PipFx. An existing
     * keying color is saved and cleared before the frame is grabbed, then reapplied, so the
     * grabbed image is taken without that keying.
     */
    public void startKeying() {
        KeyingSupport keyingSupport = null;
        VideoClip<?> videoClip = TimelineContext.getInstance().getVideoTrack().getLockClip();
        if (videoClip != null) {
            keyingSupport = videoClip.getKeyingSupport();
        } else {
            FxElement fxElement = TimelineContext.getInstance().getFxManager().getLockElement();
            if (fxElement instanceof PipFx) {
                keyingSupport = ((PipFx) fxElement).getKeyingSupport();
            }
        }

        ColorBean tmp = null;
        if (keyingSupport != null) {
            if (keyingSupport.getKeyingColor() != null) {
                tmp = keyingSupport.getKeyingColor();
                // 清除已有的
                keyingSupport.clearKeying();
            }
        }

        // The frame is grabbed at the current timeline time with a 1:1 proportional scale.
        previewGestureDelegate.startKeying(NvsStreamingContext.getInstance().grabImageFromTimeline(TimelineContext.getInstance().getTimeline().getTimeline(), TimelineContext.getInstance().getTimeline().getTimelineTime(), new NvsRational(1, 1)));

        // 恢复之前的抠像颜色
        if (tmp != null) {
            keyingSupport.keying(tmp);
        }
    }


    @Subscribe
    public void eventPlayOrPause(EventPreviewPlay event) {
        playOrPause();
    }

    public void setMaskEnabled(boolean enable) {
        previewGestureDelegate.setMaskEnabled(enable);
    }

    public void closeKeying() {
        // The canvas is cleared first and keying closed after it, so no keying drawing is left on
        // the preview.
        previewGestureDelegate.clearCanvas();
        previewGestureDelegate.closeKeying();
    }


}
