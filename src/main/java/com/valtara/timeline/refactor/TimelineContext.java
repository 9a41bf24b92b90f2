/*
 * Keeps one process-wide instance that owns the editing Timeline, the width and location
 * translators, the canvas ratio, an optional playback limit range and an undo/redo list of
 * timeline snapshots stored as JSON. init creates the instance only when none exists, and destroy
 * tears down the timeline and clears it, so getInstance returns null before init and after
 * destroy. saveHistory appends a snapshot at the cursor draftStart. revocation and remake move
 * that cursor, rebuild the timeline from the stored JSON with Gson, reapply the ratio if it
 * differs and post EventBus events that update the undo and redo buttons and the preview. setRatio
 * resizes the video canvas and rescales crops, masks and mosaics to match.
 */
package com.valtara.timeline.refactor;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.meicam.sdk.NvsVideoResolution;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.config.CanvasConfig;
import com.valtara.timeline.refactor.audio_clip.MainAudioTrack;
import com.valtara.timeline.refactor.base.LocationTranslator;
import com.valtara.timeline.refactor.base.WidthTranslator;
import com.valtara.timeline.refactor.bean.LimitRange;
import com.valtara.timeline.refactor.bean.draft.TimelineDraft;
import com.valtara.timeline.refactor.bean.event.EventRevokeEnabledChanged;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.crop_video.CropInfo;
import com.valtara.timeline.refactor.fx_element.fx.FxManager;
import com.valtara.timeline.refactor.fx_element.fx.MosaicFx;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.utils.TimelineUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;
import com.valtara.timeline.refactor.video_clip.VideoClip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 使用单例保存的数据
 */
public final class TimelineContext {

    private static final String TAG = TimelineContext.class.getSimpleName();

    private static TimelineContext instance;

    /**
     * 存放的是草稿
     */
    private List<String> drafts;

    /**
     * Cursor into drafts marking the snapshot the timeline currently shows. Once a draft exists it
     * stays within 0 to drafts.size() - 1.
     */
    private int draftStart = 0;

    private Timeline timeline;

    private WidthTranslator widthTranslator;

    private LocationTranslator locationTranslator;

    private int ratio;

    private LimitRange limitRange;

    private List<List<Integer>> history;

    private TimelineContext(int initialAudioTrackCount, int initialVideoTrackCount, WidthTranslator widthTranslator, LocationTranslator locationTranslator, ViewGroup fxContainer) {
        this.drafts = new ArrayList<>();
        this.timeline = new Timeline(TimelineUtils.createNewTimeline(initialAudioTrackCount, initialVideoTrackCount), fxContainer);
        this.widthTranslator = widthTranslator;
        this.locationTranslator = locationTranslator;
        history = new ArrayList<>();
    }


    public static TimelineContext getInstance() {
        return instance;
    }

    /**
     * Any call made while an instance exists is ignored, so its arguments have no effect until
     * destroy clears the singleton.
     */
    synchronized static void init(int initialAudioTrackCount, int initialVideoTrackCount, WidthTranslator widthTranslator, LocationTranslator locationTranslator, ViewGroup fxContainer) {
        if (instance == null) {
            instance = new TimelineContext(initialAudioTrackCount, initialVideoTrackCount, widthTranslator, locationTranslator, fxContainer);
        }
    }


    /**
     * After this, getInstance returns null, and any getter on this object that goes through
     * timeline throws a NullPointerException.
     */
    void destroy() {
        timeline.destroy();
        instance = null;
        timeline = null;
        widthTranslator = null;
        locationTranslator = null;
    }

    public MainAudioTrack getAudioTrack() {
        return timeline.getAudioTrack();
    }

    public BackgroundTrack getBackgroundTrack() {
        return timeline.getBackgroundTrack();
    }

    public FxManager getFxManager() {
        return timeline.getFxManager();
    }

    public LimitRange getLimitRange() {
        return limitRange;
    }

    public LocationTranslator getLocationTranslator() {
        return locationTranslator;
    }

    public int getRatio() {
        return ratio;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public MainVideoTrack getVideoTrack() {
        return timeline.getVideoTrack();
    }

    public WidthTranslator getWidthTranslator() {
        return widthTranslator;
    }

    /**
     * Redo steps forward one snapshot. When the cursor is already on the last draft it only logs;
     * for example, with 3 drafts and draftStart 2 nothing changes. The activity is cast, so it
     * must be a TimelineActivity.
     */
    public void remake(Activity activity) {
        if (draftStart >= drafts.size() - 1) {
            Log.e(TAG, "无法重做");
            return;
        }

        String draftJsonStr = drafts.get(++draftStart);
        TimelineDraft draft = new Gson().fromJson(draftJsonStr, TimelineDraft.class);
        getTimeline().inflaterDraft((TimelineActivity) activity, draft);
        if (this.ratio != draft.ratio) {
            setRatio(draft.ratio);
        }

        // The first argument picks undo (true) or redo (false), and the second gives its enabled
        // state. After a redo an earlier snapshot always exists, so undo is enabled here.
        EventBus.getDefault().post(new EventRevokeEnabledChanged(true, true));
        // 如果到了最后一步，需要把重做按钮更新为按下的样式，
        if (draftStart >= drafts.size() - 1) {
            EventBus.getDefault().post(new EventRevokeEnabledChanged(false, false));
        }
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        EventBus.getDefault().post(new NotifyEvent(1025));
    }

    /**
     * Undo mirrors remake and steps back one snapshot. For example, with draftStart 1 it loads
     * drafts[0] and then disables undo.
     */
    public void revocation(Activity activity) {
        if (draftStart <= 0) {
            Log.e(TAG, "无法撤销");
            return;
        }

        String draftJsonStr = drafts.get(--draftStart);
        TimelineDraft draft = new Gson().fromJson(draftJsonStr, TimelineDraft.class);
        getTimeline().inflaterDraft((TimelineActivity) activity, draft);
        if (this.ratio != draft.ratio) {
            setRatio(draft.ratio);
        }

        // 如果到了第一步，需要把撤销按钮更新为按下的样式，
        if (draftStart == 0) {
            EventBus.getDefault().post(new EventRevokeEnabledChanged(true, false));
        }
        // After stepping back, a later draft always exists, so redo is enabled unconditionally.
        EventBus.getDefault().post(new EventRevokeEnabledChanged(false, true));
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        EventBus.getDefault().post(new NotifyEvent(1025));
    }

    /**
     * 保存历史的
     */
    public void saveHistory() {
        // The snapshot records the current ratio, so undo and redo can restore the canvas shape as
        // well.
        String json = new Gson().toJson(getTimeline().toDraft(getRatio()));
        if (!drafts.isEmpty()) {
            // An identical snapshot is skipped, so repeated saves with no change add no empty undo
            // steps.
            if (TextUtils.equals(drafts.get(draftStart), json)) {
                return;
            }
            // 移除后面的drafts
            // Keeps the current draft and drops every redo entry after it, by position. For
            // example, with size 5 and draftStart 1, indices 2, 3 and 4 go.
            drafts.subList(draftStart + 1, drafts.size()).clear();

            // The new snapshot becomes the last entry, so the two events enable undo and disable
            // redo.
            drafts.add(json);
            draftStart++;
            EventBus.getDefault().post(new EventRevokeEnabledChanged(true, true));
            EventBus.getDefault().post(new EventRevokeEnabledChanged(false, false));
        } else {
            // The first snapshot becomes the baseline at draftStart 0, and no button events are
            // posted for it.
            drafts.add(json);
        }

    }

    public void setLimitRange(LimitRange limitRange) {
        this.limitRange = limitRange;
    }

    public void setRatio(int ratio) {
        // The ratio is stored before anything else, so toDraft in later saves records the new
        // value.
        this.ratio = ratio;
        Pair<Integer, Integer> sizePair = CanvasConfig.sizeForRatio(ratio);

        // 只需要设置timeline的video尺寸即可
        getTimeline().getTimeline().changeVideoSize(sizePair.first, sizePair.second);

        // 所有裁剪的视频修改裁剪区域
        for (MainVideoClip clip : getVideoTrack().getVideoClips(false)) {
            CropInfo cropInfo = clip.getCropSupport().getCropInfo();
            if (cropInfo != null && cropInfo.realCropRect != null) {
                // A zero original size would make setCutSize divide by zero, so such crops are
                // left as they are.
                if (cropInfo.oriWidth != 0 && cropInfo.oriHeight != 0) {
                    NvsVideoResolution resolution = getTimeline().getTimeline().getVideoRes();
                    int newWidth = resolution.imageWidth;
                    int newHeight = resolution.imageHeight;
                    // A copy of the rect is passed, so cropInfo.realCropRect is not changed by
                    // this call.
                    setCutSize(newWidth, newHeight, clip, cropInfo.oriWidth, cropInfo.oriHeight, new Rect(cropInfo.realCropRect));
                }
            }

            // 同时那些正在做蒙版也需要进行缩放
            clip.getMaskController().mask();
        }

        // pip fx画中画也需要进行缩放
        List<PipFx> pips = getFxManager().getElementByType(PipFx.class);
        for (PipFx pip : pips) {
            pip.getMaskController().mask();
        }

        // 那些已经添加的马赛克的也需要修改，刷新
        Handler handler = new Handler(Looper.getMainLooper());
        // Mosaics are refreshed 300 ms later on the main thread. The null check covers destroy
        // running within that delay, which would otherwise make getFxManager throw.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTimeline() == null) {
                    return;
                }
                List<MosaicFx> mosaics = getFxManager().getElementByType(MosaicFx.class);
                for (MosaicFx mosaic : mosaics) {
                    mosaic.refresh();
                }
            }
        }, 300);


    }


    /**
     * Chooses one scale so the old frame fits inside the new one with its aspect ratio kept.
     * Height limits when the new frame is wider, width otherwise. Example: old 1000x1000 and new
     * 1920x1080 give 1.78 > 1, so the scale is 1.08. A crop of (100,100,500,500) becomes
     * (108,108,540,540), and 1080x1080 is passed as the scaled old size. The int casts truncate.
     */
    public static void setCutSize(int newWidth, int newHeight, VideoClip<?> clip, int oldWidth, int oldHeight, Rect cutRect) {
        double widthScale = newWidth * 1.0 / oldWidth;
        double heightScale = newHeight * 1.0 / oldHeight;
        double finalScale;
        if (newWidth * 1.0 / newHeight > oldWidth * 1.0 / oldHeight) {
            finalScale = heightScale;
        } else {
            finalScale = widthScale;
        }

        Rect realCutRect = new Rect(cutRect);
        realCutRect.left = (int) (cutRect.left * finalScale);
        realCutRect.top = (int) (cutRect.top * finalScale);
        realCutRect.right = (int) (cutRect.right * finalScale);
        realCutRect.bottom = (int) (cutRect.bottom * finalScale);

        clip.reduceVideo(newWidth, newHeight, (int) (oldWidth * finalScale), (int) (oldHeight * finalScale), realCutRect);

        // One refresh is posted per call, so setRatio posts one for each cropped clip.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

}
