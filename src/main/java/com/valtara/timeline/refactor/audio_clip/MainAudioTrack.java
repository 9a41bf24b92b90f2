/*
 * Keeps the timeline's SDK audio track and a list of AudioClip wrappers in step. Each add, delete
 * or draft restore changes both, then resizes the timeline. lockIndex marks the wrapper being
 * edited. lock and unlock redraw the affected clip and post NotifyEvent 544 to switch the function
 * bar page. Deleting and trimming also post EventMainMusicInvalid. addAudioFromDraft clears
 * everything and rebuilds from saved drafts.
 */
package com.valtara.timeline.refactor.audio_clip;

import android.content.Context;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.AudioClipDraft;
import com.valtara.timeline.refactor.bean.event.EventMainMusicInvalid;
import com.valtara.timeline.refactor.function_page.FunctionBarFragment;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.widget.SpectrumBlock;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainAudioTrack {

    public static final int NOT_LOCKED = -1;

    private NvsTimeline timeline;
    private NvsAudioTrack track;
    private List<AudioClip> clips;
    /**
     * A position in the clips list, not an SDK track index; NOT_LOCKED when nothing is locked.
     */
    private int lockIndex = -1;

    /**
     * Forwards every call straight to the SDK track. AudioClip edits itself through this object.
     */
    private AudioTrackInteractive trackInteractive = new AudioTrackInteractive() {
        @Override
        public void removeClip(int index) {
            track.removeClip(index, true);
        }

        @Override
        public NvsAudioClip addClip(String filePath, long timeline, long trimIn, long trimOut) {
            return track.addClip(filePath, timeline, trimIn, trimOut);
        }

        @Override
        public void changeInPoint(int index, long timelineIn) {
            track.changeInPoint(index, timelineIn);
        }

        @Override
        public void changeOutPoint(int index, long timelineOut) {
            track.changeOutPoint(index, timelineOut);
        }
    };

    public MainAudioTrack(NvsTimeline timeline, NvsAudioTrack track) {
        this.clips = new ArrayList<>();
        this.timeline = timeline;
        this.track = track;
    }

    public void remake() {

    }

    public void revocation() {

    }

    public AudioClip addAudio(Context context, String title, String filepath, long maxDuration) {
        // -1 places the clip at the playhead, and trimOut 0 asks for the automatic length.
        return addAudio(context, title, filepath, -1L, 0, 0, maxDuration);
    }

    /**
     * 从草稿中添加音频片段
     *
     * @param clips
     */
    public void addAudioFromDraft(Context context, List<AudioClipDraft> clips) {
        if (clips == null) {
            return;
        }
        int lostCount = 0;

        // Reset before the list is cleared, so no old index points into the rebuilt list.
        lockIndex = NOT_LOCKED;

        // 移除所有资源片段
        track.removeAllClips();

        // 清除所有引用副本
        this.clips.clear();

        for (AudioClipDraft clip : clips) {
            // Each clip goes back at its saved in point and trims. A null result means the file
            // could not be added and is counted as lost.
            final NvsAudioClip addedClip = track.addClip(clip.filePath, clip.inPoint, clip.trimIn, clip.trimOut);
            if (addedClip == null) {
                lostCount++;
            } else {
                // 添加引用
                final AudioClip newClip = new AudioClip(
                        trackInteractive,
                        addedClip,
                        new SpectrumBlock(context),
                        0, null);
                // The wrapper is built with maxDuration 0 and no title. setDraft then replaces the
                // draft with the saved one, which restores title, limit, volume and trims.
                newClip.setDraft(clip);
                this.clips.add(newClip);
            }
        }

        if (lostCount > 0) {
            ToastUtils2.showShort("部分音频文件丢失");
        }

        TimelineContext.getInstance().getTimeline().adjustTimelineLength();
    }

    public boolean checkCurrentTimeMusicExist() {
        final long timelineTime = TimelineContext.getInstance().getTimeline().getTimelineTime();
        // True when any SDK clip on the track covers the playhead.
        return track.getClipByTimelinePosition(timelineTime) != null;
    }

    public int checkDownClip(int x) {
        // The touch x is turned into a time, and the result is the index in the clips list of the
        // first clip whose closed range holds it, or -1. Where two clips touch, the earlier one in
        // the list wins.
        long tTime = TimelineContext.getInstance().getWidthTranslator().translateWidthToTime(x);
        for (int i = 0; i < clips.size(); i++) {
            AudioClip clip = clips.get(i);
            if (clip.getInPoint() <= tTime && clip.getOutPoint() >= tTime) {
                return i;
            }
        }
        return -1;
    }

    public void delete(AudioClip clip) {
        int removedIndex = clips.indexOf(clip);
        // Keeps the lock on the same clip. Deleting the locked clip unlocks. Deleting an earlier
        // one shifts the index down, for example lock 3 and delete 1 gives 2. A clip not in the
        // list gives -1, and unlock then returns early.
        if (lockIndex == removedIndex) {
            unlock();
        } else if (removedIndex >= 0 && removedIndex < lockIndex) {
            lockIndex--;
        }
        // The SDK removal uses the clip's own track index, and the list removal is by identity.
        track.removeClip(clip.getIndex(), true);
        clips.remove(clip);
        TimelineContext.getInstance().getTimeline().adjustTimelineLength();
        EventBus.getDefault().post(new EventMainMusicInvalid());
    }

    public AudioClip getClipByIndex(int index) {
        // Matches the SDK track index, not the position in the list.
        for (AudioClip clip : clips) {
            if (clip.getIndex() == index) {
                return clip;
            }
        }
        return null;
    }

    public int getClipCount() {
        return clips.size();
    }

    public List<AudioClip> getClips() {
        return clips;
    }

    public AudioClip getLockedClip() {
        // The range check returns null for an index that the list no longer holds.
        if (lockIndex == NOT_LOCKED ||
                lockIndex < 0 || lockIndex >= clips.size()) {
            return null;
        } else {
            return clips.get(lockIndex);
        }
    }

    public void lock(int index) {
        // Locking the index already locked, or an index out of range, does nothing. A previous
        // lock is released first, so that clip redraws as unlocked.
        if (lockIndex == index) {
            return;
        }
        if (index >= 0 && index < clips.size()) {
            if (lockIndex != NOT_LOCKED) {
                unlock();
            }
            // Set before invalidate, so isLocked already reads true while the clip rebinds.
            lockIndex = index;
            AudioClip clip = clips.get(index);
            if (clip != null) {
                clip.invalidate();
            }
            EventBus.getDefault().post(
                    new NotifyEvent(544)
                            .put("page", FunctionBarFragment.getPageByType(FunctionType.TYPE_AUDIO)));
        }
    }

    @Deprecated
    public void notifyAllInvalid() {
        for (AudioClip clip : clips) {
            clip.invalidate();
        }
    }

    public void trimInvalid(long timelineDuration) {
        // Clips that start at or after the duration are collected and deleted after the loop,
        // because delete changes clips during iteration. Clips that cross the end are shortened,
        // for example duration 10,000,000 and a clip at 8,000,000 to 12,000,000 gets delta
        // -2,000,000.
        List<AudioClip> invalidClips = new ArrayList<>();
        for (AudioClip clip : clips) {
            if (clip.getInPoint() >= timelineDuration) {
                invalidClips.add(clip);
            } else if (clip.getOutPoint() > timelineDuration) {
                clip.offsetTrimOutWithOutPoint(-(clip.getOutPoint() - timelineDuration));
            }
        }
        for (AudioClip invalidClip : invalidClips) {
            delete(invalidClip);
        }
    }

    public void unlock() {
        if (lockIndex == NOT_LOCKED) {
            return;
        }

        int orgLockIndex = lockIndex;
        // Cleared before invalidate, so the clip rebinds as unlocked.
        lockIndex = NOT_LOCKED;
        AudioClip clip = clips.get(orgLockIndex);
        if (clip != null) {
            clip.invalidate();
        }
        EventBus.getDefault().post(
                new NotifyEvent(544)
                        .put("page", FunctionBarFragment.getPageByType(FunctionType.TYPE_DEFAULT)));
    }

    /**
     * @param context    context
     * @param title      title
     * @param filePath   file path
     * @param inPoint    in point
     * @param trimIn     trim in point
     * @param trimOut    trim out point
     * @param maxAudioMs max audio duration
     * @return audio cilp
     */
    public AudioClip addAudio(Context context, String title, String filePath, long inPoint,
                              long trimIn, long trimOut, long maxAudioMs) {
        // -1 表示当前时间线位置
        if (inPoint == -1L) {
            inPoint = TimelineContext.getInstance().getTimeline().getTimelineTime();
        }
        // The smallest in point among clips that end after inPoint, which caps the automatic
        // length; it stays Long.MAX_VALUE if there is none.
        long nextInPoint = Long.MAX_VALUE;
        for (int i = 0; i < track.getClipCount(); i++) {
            NvsClip tmp = track.getClipByIndex(i);
            if (tmp.getInPoint() < nextInPoint && tmp.getOutPoint() > inPoint) {
                nextInPoint = tmp.getInPoint();
            }
        }

        // 如果出点为 0 ，则自动获取片段长度，至少为 1
        if (trimOut == 0) {
            // Example: inPoint 5,000,000, next clip at 8,000,000 and maximum 10,000,000 give
            // 3,000,000. If inPoint lies inside an existing clip, the difference is zero or less
            // and becomes 1.
            trimOut = Math.min(nextInPoint - inPoint, maxAudioMs);
            if (trimOut <= 0) {
                trimOut = 1;
            }
        }

        NvsAudioClip clip = track.addClip(filePath, inPoint, trimIn, trimOut);
        if (clip == null) {
            ToastUtils2.showShort("无效的音频");
            return null;
        }

        // The new wrapper is appended and then locked, which also switches the function bar to the
        // audio page.
        final AudioClip mainMusicClip = new AudioClip(trackInteractive, clip, new SpectrumBlock(context), maxAudioMs, title);
        clips.add(mainMusicClip);

        lock(clips.size() - 1);
        TimelineContext.getInstance().getTimeline().adjustTimelineLength();
        return mainMusicClip;
    }
}
