/*
 * Keeps the main NvsVideoTrack (through the VideoTrack proxy) and a list of MainVideoClip wrappers
 * in step as clips are added, split, moved, switched and removed. The constructor links one
 * VideoTrackHistoryManager with a DefaultVideoTrackInteractive; edits save clip ids into that
 * history and commit it, which revocation (undo) and remake (redo) replay. One lockIndex into the
 * wrapper list marks the selected clip, and changing it posts preview-refresh events over
 * EventBus. removeClip moves removed wrappers into invalidClips instead of discarding them.
 */
package com.valtara.timeline.refactor.video_clip;

import android.app.Activity;
import android.content.Context;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.Timeline;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;
import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.VideoClipDraft;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.dialog.FilterSupport;
import com.valtara.timeline.refactor.function_page.FunctionBarFragment;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.fx_element.fx.TransformableFxElement;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.AdjustColorHelper;
import com.valtara.timeline.refactor.widget.ThumbnailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MainVideoTrack {
    private Timeline timeline;
    private VideoTrackHistoryManager historyManager;
    private VideoTrackInteractive trackInteractive;
    /**
     * NvsVideoTrack代理类
     */
    private VideoTrack track;
    /**
     * Wrappers are appended in insertion order, so a list position can differ from the clip's SDK
     * index (getIndex); lookups by SDK index go through getVideoClipByNvsIndex, and only
     * getVideoClips(true) re-sorts this list.
     */
    private List<MainVideoClip> videoClips;
    /**
     * 所有无效的clip, 这里主要用来保存被removeClip的clip
     */
    private List<MainVideoClip> invalidClips;

    /**
     * Returned by getVideoClipPosition when no wrapper matches the given SDK clip.
     */
    public final static int VIDEO_CLIP_POSITION_NOT_FOUND = -1;
    /**
     * Value of lockIndex when no clip is selected.
     */
    public final static int NOT_LOCKED = -1;

    /**
     * 锁定状态的clip index
     */
    private int lockIndex = NOT_LOCKED;

    /**
     * The interactive receives the history manager in its constructor, and the manager gets the
     * interactive afterwards, so the two refer to each other only once setTrackInteractive has
     * run.
     */
    public MainVideoTrack(Timeline timeline, NvsVideoTrack videoTrack) {
        this.timeline = timeline;
        videoClips = new ArrayList<>();
        invalidClips = new ArrayList<>();
        track = new VideoTrack(videoTrack);
        historyManager = new VideoTrackHistoryManager();
        trackInteractive = new DefaultVideoTrackInteractive(timeline, track, historyManager);
        historyManager.setTrackInteractive(trackInteractive);
    }

    public NvsTrackVideoFx addPackagedTrackVideoFx(long inPoint, long outPoint, String affxPackageId) {
        return track.addPackagedTrackVideoFx(inPoint, outPoint, affxPackageId);
    }

    /**
     * 添加视频
     */
    public void addVideo(Context context, int index, String filePath) {
        // A background clip is inserted only when the new clip lands before existing clips; adding
        // at or past the current track count skips this step.
        if (index < track.getCount()) {
            timeline.getBackgroundTrack().addClip(index, filePath);
        }
        // A null result means the SDK track did not take the file: a toast is shown, and no
        // wrapper or history entry is made, but the timeline length is still adjusted.
        NvsVideoClip nvsVideoClip = track.addVideo(index, filePath);
        MainVideoClip mainVideoClip = null;
        if (nvsVideoClip != null) {
            mainVideoClip = new MainVideoClip(trackInteractive, nvsVideoClip, new ThumbnailView(context));
            // Always appended at the list end whatever index was used, so list order follows
            // insertion and not track order.
            videoClips.add(mainVideoClip);
        } else {
            ToastUtils2.showLong("无效视频");
        }
        if (mainVideoClip != null) {
            historyManager.save(mainVideoClip.getId(), 1);
        }
        timeline.adjustTimelineLength();
    }

    /**
     * 重制操作
     */
    public void remake() {
        historyManager.remake();
    }

    /**
     * 操作撤回
     */
    public void revocation() {
        historyManager.revocation();
    }

    /**
     * Splits the clip under the playhead in two at the playhead time; nothing happens when the
     * playhead lies in no clip.
     */
    public void split(Context context) {
        MainVideoClip timelineTimeClip = getTimelineTimeClip();
        if (timelineTimeClip == null) {
            return;
        }
        long timelineTime = timeline.getTimelineTime();
        // Draft read before any trim changes, so the original keyframes and background info are
        // still available after the split.
        VideoClipDraft<MainVideoClipCoreDraft> oldDraft = (VideoClipDraft<MainVideoClipCoreDraft>) timelineTimeClip.getDraft();
        timelineTimeClip.copyWithoutVideoPath(context, timelineTimeClip.core.clip.getFilePath());
        // After copyWithoutVideoPath, the second half is looked up at the next SDK index; if none
        // is found the split fails with a toast.
        VideoClip<MainVideoClipCore> behindClip = getVideoClipByNvsIndex(timelineTimeClip.getIndex() + 1);
        if (behindClip != null) {
            // Maps the playhead offset into source time through the speed, e.g. trimIn 2,000,000,
            // inPoint 10,000,000, playhead 13,000,000 and speed 2 give 2,000,000 + 3,000,000 × 2 =
            // 8,000,000.
            long newClipTrimIn = (long) (timelineTimeClip.getTrimIn() + (timelineTime - timelineTimeClip.getInPoint()) * timelineTimeClip.getSpeedSupport().getSpeed());
            behindClip.setTrimIn(newClipTrimIn);
            // The new clip must take the old trimOut before the original's trimOut is cut down to
            // the split point.
            behindClip.setTrimOut(timelineTimeClip.getTrimOut());
            timelineTimeClip.setTrimOut(newClipTrimIn);

            // Keyframes from the pre-split draft are divided at the split point, and the second
            // clip gets its share.
            behindClip.getTransform2DFxController().setKeyFrameList(TransformableFxElement.splitKeyFrame(timelineTimeClip.getKeyFrameSupport(), oldDraft.transform2DFxDraft.keyFrameList, timelineTimeClip.getInPoint(), newClipTrimIn));

            // Only the new clip is saved into the history before the commit.
            historyManager.save(behindClip.getId(), 1);
            historyManager.commit();
            timeline.getBackgroundTrack().syncClip(timelineTimeClip, oldDraft.coreDraft.getBackgroundInfo());
            timeline.getBackgroundTrack().syncClip(behindClip, ((MainVideoClipCoreDraft) behindClip.getDraft().coreDraft).getBackgroundInfo());
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
            EventBus.getDefault().post(new NotifyEvent(768));
            EventBus.getDefault().post(new NotifyEvent(547));
        } else {
            ToastUtils2.showShort("分割失败");
        }
    }

    /**
     * Moves a clip by deleting it, re-adding its file at toIndex and applying the saved draft so
     * its settings carry over. Both indices are SDK indices, fromIndex must match an existing
     * clip, and toIndex is applied after the delete.
     */
    public void moveClip(Context context, int fromIndex, int toIndex) {
        if (fromIndex == toIndex) {
            return;
        }
        MainVideoClip fromVideoClip = getVideoClipByNvsIndex(fromIndex);
        VideoClipDraft<MainVideoClipCoreDraft> draft = (VideoClipDraft<MainVideoClipCoreDraft>) fromVideoClip.getDraft();
        // 删除
        fromVideoClip.delete();
        // 添加新片段
        addVideo(context, toIndex, draft.coreDraft.getFilePath());
        VideoClip<MainVideoClipCore> toVideoClip = getVideoClipByNvsIndex(toIndex);
        toVideoClip.setDraft(draft);
        EventBus.getDefault().post(new NotifyEvent(768));
        EventBus.getDefault().post(new NotifyEvent(547));
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    /**
     * 在轨道末尾添加视频
     */
    public void appendClip(Context context, List<String> filePaths) {
        // List size before adding, used below to count the paths that did not produce a clip.
        int oldIndex = videoClips.size();

        for (String filePath : filePaths) {
            // Each path goes to the current end, and addVideo already shows a toast for each path
            // that fails.
            addVideo(context, videoClips.size(), filePath);
        }
        // When no clip exists at all the screen is closed, so here context must be an Activity.
        if (videoClips.isEmpty()) {
            ToastUtils2.showLong("无效视频");
            ((Activity) context).finish();
        }
        // E.g. 2 clips before, 3 paths and 4 clips after give 4 − 3 − 4 + 2 = 1, wait: 2 + 3 − 4 =
        // 1 invalid video.
        int invalidVideoCount = oldIndex + filePaths.size() - videoClips.size();
        if (invalidVideoCount > 0) {
            ToastUtils2.showLong(String.format(Locale.getDefault(), "%d个无效的视频", invalidVideoCount));
        }
        // 多选视频不需要每次都提交一次, 统一提交
        historyManager.commit();
    }

    /**
     * 切换视频源
     *
     * @param context     上下文
     * @param oldVideo    源视频片段
     * @param newFilePath 新的视频路径
     */
    public void switchVideo(Context context, MainVideoClip oldVideo, String newFilePath) {
        // The smart-matting flag and file path are reset before the source file is replaced.
        oldVideo.core.draft.smartMatted = false;
        oldVideo.core.draft.smartMattedFilePath = null;
        oldVideo.replaceSourceFile(context, newFilePath, true);
    }

    /**
     * Entry i of the list sets transition slot i on the track; a null entry resets that slot to
     * type 0 with duration 1 and no id.
     */
    public void inflaterTransitionFromDraft(List<TransitionAnimInfo> transitionAnimInfoList) {
        // 应用转场动画状态
        for (int i = 0; i < transitionAnimInfoList.size(); i++) {
            TransitionAnimInfo infoInfo = transitionAnimInfoList.get(i);
            if (infoInfo != null) {
                track.setTransition(i, infoInfo.type, infoInfo.duration, infoInfo.id);
            } else {
                // 没有就设置为默认动画
                track.setTransition(i, 0, 1L, null);
            }
        }
        EventBus.getDefault().post(new NotifyEvent(1025));
    }


    /**
     * clip的位置信息
     */
    public int getVideoClipPosition(NvsVideoClip nvsVideoClip) {
        // Matches by SDK index, not by object identity, and returns the position in videoClips.
        if (nvsVideoClip == null) {
            return VIDEO_CLIP_POSITION_NOT_FOUND;
        }
        for (int i = 0; i < videoClips.size(); i++) {
            MainVideoClip it = videoClips.get(i);
            if (it.getIndex() == nvsVideoClip.getIndex()) {
                return i;
            }
        }
        return VIDEO_CLIP_POSITION_NOT_FOUND;
    }

    /**
     * 根据位置获取video clip
     */
    public VideoClip<?> getVideoClipByIndex(int index) {
        // index is a position in videoClips, not an SDK index; values at or past the size give
        // null.
        if (index >= videoClips.size()) {
            return null;
        }
        return videoClips.get(index);
    }

    public boolean isMute() {
        return false;
    }

    /**
     * 根据nvs对象的index获取当前clip
     */
    public MainVideoClip getVideoClipByNvsIndex(int index) {
        // Linear search by SDK index; null when no wrapper has that index.
        for (MainVideoClip videoClip : videoClips) {
            if (videoClip.getIndex() == index) {
                return videoClip;
            }
        }
        return null;
    }

    public MainVideoClip getVideoClipById(int id) {
        // Linear search by clip id; null when no wrapper carries that id.
        for (MainVideoClip videoClip : videoClips) {
            if (videoClip.getId() == id) {
                return videoClip;
            }
        }
        return null;
    }

    /**
     * 根据编辑器拖动结束的位置锁定所在的视频片段
     *
     * @param posByMillisecond 编辑器拖动结束的位置(宽度)
     * @return 是否锁定了视频片段
     */
    public boolean lockClipByEditorPosition(int posByMillisecond) {
        // Converts the drag position into a time, then locks the first list clip whose inPoint to
        // outPoint range holds it. Both ends count, so at a boundary shared by two clips the one
        // earlier in the list wins. Any locked fx element is unlocked first so that only one
        // selection exists.
        long time = TimelineContext.getInstance().getWidthTranslator().translateWidthToTime(posByMillisecond);
        for (int i = 0; i < videoClips.size(); i++) {
            VideoClip<?> videoClip = videoClips.get(i);
            if (videoClip.getInPoint() <= time && videoClip.getOutPoint() >= time) {
                timeline.getFxManager().unlockElement();
                changeLockIndex(i);
                return true;
            }
        }
        // No clip contains the time, so any current lock is cleared.
        changeLockIndex(NOT_LOCKED);
        return false;
    }

    /**
     * 锁定选中的视频片段, 同时给出响应
     *
     * @param index 视频片段, videoClips中对应的index
     */
    public void changeLockIndex(int index) {
        // 取消之前的锁定
        if (lockIndex != NOT_LOCKED) {
            // lockStateChange runs on the previously locked clip and then on the new one; when
            // both indices are equal the same clip gets both calls.
            videoClips.get(lockIndex).lockStateChange();
        }
        // 设置当前的锁定
        if (index != NOT_LOCKED) {
            videoClips.get(index).lockStateChange();
        }
        lockIndex = index;
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    /**
     * 锁定的视频片段
     *
     * @return 返回锁定的视频片段
     */
    public MainVideoClip getLockClip() {
        // lockIndex is a position in videoClips, so it is only valid while the list order is
        // unchanged.
        if (lockIndex == NOT_LOCKED) {
            return null;
        } else {
            return videoClips.get(lockIndex);
        }
    }


    /**
     * 解锁, 一个锁定一个解锁状态
     */
    public void unlockClip() {
        // 如果未锁定, 不处理解锁
        if (lockIndex == NOT_LOCKED) {
            // Returning here keeps the page-switch events below from being posted when nothing was
            // locked.
            return;
        }
        changeLockIndex(NOT_LOCKED);
        // Asks the function bar to show its default page.
        EventBus.getDefault().post(new NotifyEvent(544).put("page", FunctionBarFragment.getPageByType(FunctionType.TYPE_DEFAULT)));
        EventBus.getDefault().post(new NotifyEvent(1027));
    }

    /**
     * 删除(或者称之为切除)主轨道上的视频片段
     *
     * @param willBeRemoved      被删除的视频片段
     * @param keepRelationFxClip 保留有关联的fxClip
     */
    public void removeClip(MainVideoClip willBeRemoved, boolean keepRelationFxClip) {
        // Same as the three-argument form, with events and timeline length updated.
        removeClip(willBeRemoved, true, keepRelationFxClip);
    }

    /**
     * 删除(或者称之为切除)主轨道上的视频片段
     *
     * @param willBeRemoved      被删除的视频片段
     * @param needUpdateRange    是否需要更新范围
     * @param keepRelationFxClip 保留有关联的fxClip
     */
    public void removeClip(MainVideoClip willBeRemoved, boolean needUpdateRange, boolean keepRelationFxClip) {
        // The last remaining clip is never removed; the user gets a toast instead.
        if (videoClips.size() <= 1) {
            ToastUtils2.showLong("至少保留一个视频进行编辑");
            return;
        }
        // SDK index and time range are read before the clip leaves the track.
        int index = willBeRemoved.getIndex();
        // 保存有效时间
        long startTime = willBeRemoved.getInPoint();
        long endTime = willBeRemoved.getOutPoint();

        timeline.getBackgroundTrack().remove(index);
        // 删除有关联的fx数据
        if (!keepRelationFxClip) {
            // Fx elements in the removed clip's former time range are deleted unless the caller
            // asks to keep them.
            timeline.getFxManager().removeInvalidFxElement(startTime, endTime);
        }
        // 从轨道中移除
        track.remove(willBeRemoved.getIndex(), false);
        // 如果将被删除的是当前锁定的视频片段, 则删除锁定状态
        if (lockIndex != NOT_LOCKED && willBeRemoved == videoClips.get(lockIndex)) {
            // Unlocking happens while the clip is still in the list, and it resets lockIndex, so
            // the shift below then has nothing to adjust.
            unlockClip();
        }
        historyManager.save(willBeRemoved.getId(), 2);
        historyManager.commit();
        // Position is taken before removal; if the removed clip sat before the locked one,
        // lockIndex moves down by one, e.g. removing position 1 with lockIndex 3 leaves lockIndex
        // 2.
        int position = videoClips.indexOf(willBeRemoved);
        videoClips.remove(willBeRemoved);
        if (position >= 0 && position < lockIndex) {
            lockIndex--;
        }
        // Kept so callers can still reach removed clips through getInvalidClips.
        invalidClips.add(willBeRemoved);
        // Passing false skips the events and length adjustment, so a caller can remove several
        // clips and update once.
        if (needUpdateRange) {
            EventBus.getDefault().post(new NotifyEvent(768));
            EventBus.getDefault().post(new NotifyEvent(547));
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
            timeline.adjustTimelineLength();
        }
    }

    /**
     * 清空主视频轨
     */
    public void empty() {
        // Removes every wrapper's clip from the background and SDK tracks, then clears the list;
        // no history entry is saved and invalidClips stays unchanged.
        lockIndex = NOT_LOCKED;
        for (MainVideoClip videoClip : videoClips) {
            timeline.getBackgroundTrack().remove(videoClip.getIndex());
            track.remove(videoClip.getIndex(), false);
        }
        videoClips.clear();
    }

    /**
     * Only resets the lock and drops the list reference; the SDK track itself is left as it is.
     */
    public void clear() {
        lockIndex = NOT_LOCKED;
        videoClips.clear();
        videoClips = null;
    }

    public List<MainVideoClip> getVideoClips(boolean sort) {
        // Sorting reorders the shared list in place, so lockIndex is looked up again from the
        // locked clip object to keep pointing at the same clip.
        if (sort) {
            MainVideoClip lockClip = getLockClip();
            Collections.sort(videoClips);
            if (lockClip != null) {
                lockIndex = videoClips.indexOf(lockClip);
            }
        }
        return videoClips;
    }

    public void inflaterClipFromDraft(List<VideoClipDraft<MainVideoClipCoreDraft>> drafts) {
        // Drafts are applied by list position, so the list passed in needs at least
        // videoClips.size() entries in the same order.
        for (int i = 0; i < videoClips.size(); i++) {
            MainVideoClip videoClip = videoClips.get(i);
            videoClip.setDraft(drafts.get(i));
        }
    }

    /**
     * 主轨道总长度, 即最后一个片段的出点
     */
    public long getTotalLength() {
        // Reads the last clip's out point on the SDK track, not on the wrapper list, and gives 0
        // for an empty track.
        if (track.getCount() > 0) {
            VideoTrack videoTrack = track;
            return videoTrack.getVideoClip(videoTrack.getCount() - 1).getOutPoint();
        }
        return 0;
    }

    /**
     * 视频轨道持续时间
     */
    public long getDuration() {
        return track.getDuration();
    }

    /**
     * 所有clip均采用相同的微调幅度
     */
    public void allClipSameFilterColor(AdjustColorHelper helper) {
        // Does nothing unless a clip is locked, then copies brightness, contrast, saturation,
        // sharpen and vignette into every other clip's helper; the source helper itself is skipped
        // by identity.
        MainVideoClip lockClip = getLockClip();
        if (lockClip == null) {
            return;
        }
        for (VideoClip<MainVideoClipCore> videoClip : videoClips) {
            AdjustColorHelper adjustColorHelper = videoClip.getFilterSupport().getAdjustColorHelper();
            if (helper == adjustColorHelper) {
                continue;
            }
            adjustColorHelper.setBrightness(helper.getBrightnessValue());
            adjustColorHelper.setContrast(helper.getContrastValue());
            adjustColorHelper.setSaturation(helper.getSaturationValue());
            adjustColorHelper.setSharpen(helper.getSharpen());
            adjustColorHelper.setVignetteDegree(helper.getVignetteDegree());
        }
    }

    /**
     * 所有clip均采用相同的滤镜
     */
    public void allClipSameFilter(String filterName, int intensity) {
        // Needs a locked clip; every clip, the locked one included, then gets the same filter name
        // and intensity.
        MainVideoClip lockClip = getLockClip();
        if (lockClip == null) {
            return;
        }
        for (VideoClip<MainVideoClipCore> videoClip : videoClips) {
            FilterSupport filterSupport = videoClip.getFilterSupport();
            filterSupport.changeFilter(filterName);
            filterSupport.changeFilterIntensity(intensity);
        }
    }

    /**
     * 根据当前帧定位，获取所在的视频片段
     */
    public MainVideoClip getTimelineTimeClip() {
        // 在编辑器中获取当前时间戳
        long timelineTime = timeline.getTimelineTime();
        // Returns the first list clip whose inclusive range holds the playhead, or null when the
        // playhead lies outside every clip.
        for (MainVideoClip videoClip : videoClips) {
            if (videoClip.getInPoint() <= timelineTime && videoClip.getOutPoint() >= timelineTime) {
                return videoClip;
            }
        }
        return null;
    }

    /**
     * 获取视频视频的转场信息
     */
    public TransitionAnimInfo getTransition(int index) {
        // Null when the track has no transition in that slot.
        NvsVideoTransition transition = track.getTransition(index);
        if (transition == null) {
            return null;
        }
        int type = transition.getVideoTransitionType();
        String id = null;
        // 0为内置转场, 其余为包转场
        if (type == 0) {
            id = transition.getBuiltinVideoTransitionName();
        } else {
            id = transition.getVideoTransitionPackageId();
        }
        return new TransitionAnimInfo(type, transition.getVideoTransitionDuration(), id);
    }

    /**
     * 视频轨道的视频片段数量
     */
    public int getVideoClipCount() {
        return videoClips.size();
    }

    /**
     * 调节所有clip得音量
     */
    public void setAllVolume(float volume) {
        for (VideoClip<MainVideoClipCore> videoClip : videoClips) {
            // The same value goes to both channels, and each clip commits on its own.
            videoClip.setVolume(volume, volume);
            videoClip.commit();
        }
    }

    public VideoTrack getVideoTrack() {
        return track;
    }

    public List<MainVideoClip> getInvalidClips() {
        return invalidClips;
    }
}
