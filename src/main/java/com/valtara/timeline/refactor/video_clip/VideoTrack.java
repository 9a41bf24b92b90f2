/*
 * Wraps one NvsVideoTrack with path-based clip insertion, removal and transition helpers.
 * Transitions are attached by source clip index, so addVideo and remove snapshot every transition
 * into a list, insert or drop a slot at the changed index, and write the whole list back, keeping
 * each transition with the clip it followed after indices shift. addVideo also rejects missing or
 * empty files, mutes new clips while the timeline's video track is muted, and resets motion
 * settings on image clips.
 */
package com.valtara.timeline.refactor.video_clip;

import android.text.TextUtils;

import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频轨道操作封装类
 */

public class VideoTrack {

    private NvsVideoTrack videoTrack;

    public VideoTrack(NvsVideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    /**
     * Returns one entry per clip, null where the clip has no outgoing transition; builtin
     * transitions store their builtin name in id, others their package id.
     */
    private List<TransitionAnimInfo> getTransitionAnimList() {
        List<TransitionAnimInfo> transitionAnimList = new ArrayList<>();
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            NvsVideoTransition videoTransition = videoTrack.getTransitionBySourceClipIndex(i);
            int type = videoTransition != null ? videoTransition.getVideoTransitionType() : 0;
            transitionAnimList.add(videoTransition != null
                    ? new TransitionAnimInfo(type, videoTransition.getVideoTransitionDuration(),
                    type == NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN
                            ? videoTransition.getBuiltinVideoTransitionName()
                            : videoTransition.getVideoTransitionPackageId()) : null);
        }

        return transitionAnimList;
    }

    /**
     * Entry i is applied to clip i: a non-empty id with builtin type sets a builtin transition,
     * any other non-empty id a packaged one, and null or empty entries clear the slot.
     */
    private void setTransitionAnimList(List<TransitionAnimInfo> transitionAnimList) {
        for (int i = 0; i < transitionAnimList.size(); i++) {
            TransitionAnimInfo pair = transitionAnimList.get(i);
            if (pair != null && !TextUtils.isEmpty(pair.id) && pair.type == NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN) {
                videoTrack.setBuiltinTransition(i, pair.id).setVideoTransitionDuration(pair.duration, 0);
            } else if (pair != null && !TextUtils.isEmpty(pair.id)) {
                videoTrack.setPackagedTransition(i, pair.id).setVideoTransitionDuration(pair.duration, 0);
            } else {
                videoTrack.setPackagedTransition(i, null);
            }
        }
    }

    @Deprecated
    public NvsVideoClip addClip(String path, long inPoint, long outPoint, long trimIn) {
        return videoTrack.addClip(path, inPoint, outPoint, trimIn);
    }

    public NvsTrackVideoFx addPackagedTrackVideoFx(long effectInPoint, long effectOutPoint, String videoFxPackageId) {
        return videoTrack.addPackagedTrackVideoFx( effectInPoint,  effectOutPoint, videoFxPackageId);
    }

    public NvsVideoClip addVideo(int index, String path) {
        File file = new File(path);
        //校验是否存在
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        TimelineContext context = TimelineContext.getInstance();
        //如果轨道没有静音默认插入的clip不静音，否则静音
        boolean insertVideoClipMute = context == null || context.getVideoTrack().isMute();
        // Snapshot taken before the insert, so slot indices still match the old clip order.
        List<TransitionAnimInfo> transitionAnimList = getTransitionAnimList();
        NvsVideoClip videoClip;
        // An index at or past the end appends; e.g. with clips A, B, C carrying tA, tB, none,
        // inserting X at 1 makes the list tA, null, tB, none, so X gets no transition and B keeps
        // tB.
        if (index >= videoTrack.getClipCount()) {
            videoClip = videoTrack.appendClip(path);
            transitionAnimList.add(null);
        } else {
            videoClip = videoTrack.insertClip(path, index);
            transitionAnimList.add(index, null);
        }
        if (videoClip == null) {
            return null;
        }

        // 图片素材处理
        if (videoClip.getVideoType() == 1) {
            videoClip.setPanAndScan(0f, 0f);
            videoClip.setImageMotionMode(0);
            videoClip.setImageMotionAnimationEnabled(false);
        }
        //判断是否需要静音
        if (insertVideoClipMute)
            videoClip.setVolumeGain(0, 0);

        setTransitionAnimList(transitionAnimList);
        return videoClip;
    }

    /**
     * appendVideos returns one entry per path, so the list is never empty here; the result is null
     * when addVideo rejected the file.
     */
    public NvsVideoClip appendVideo(String path) {
        List<String> list = new ArrayList<>();
        list.add(path);
        List<NvsVideoClip> videoClips = appendVideos(list);
        return videoClips.isEmpty() ? null : videoClips.get(0);
    }

    /**
     * Each path is appended at the current end, so clips follow the list order and failed paths
     * leave null at their position.
     */
    public List<NvsVideoClip> appendVideos(List<String> pathList) {
        List<NvsVideoClip> videoClips = new ArrayList<>();
        for (String filePath : pathList) {
            videoClips.add(addVideo(videoTrack.getClipCount(), filePath));
        }
        return videoClips;
    }

    public void changeInPoint(int index, long inPoint) {
        videoTrack.changeInPoint(index, inPoint);
    }

    public void changeOutPoint(int index, long outPoint) {
        videoTrack.changeOutPoint(index, outPoint);
    }

    public List<NvsVideoClip> getAllVideoClip() {
        List<NvsVideoClip> videoClips = new ArrayList<>();
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            videoClips.add(videoTrack.getClipByIndex(i));
        }
        return videoClips;
    }

    public int getCount() {
        return videoTrack.getClipCount();
    }

    public long getDuration() {
        return videoTrack.getDuration();
    }

    public int getIndex() {
        return videoTrack.getIndex();
    }

    public NvsVideoTransition getTransition(int index) {
        return videoTrack.getTransitionBySourceClipIndex(index);
    }

    public NvsVideoClip getVideoClip(int index) {
        return videoTrack.getClipByIndex(index);
    }

    public void moveClip(int fromIndex, int toIndex) {
        videoTrack.moveClip(fromIndex, toIndex);
    }

    /**
     * Sets the out point before the in point and skips either call when the clip already has that
     * value.
     */
    public void moveInOutPoint(int index, long inPoint, long outPoint) {
        if (videoTrack.getClipByIndex(index).getOutPoint() != outPoint)
            videoTrack.changeOutPoint(index, outPoint);
        if (videoTrack.getClipByIndex(index).getInPoint() != inPoint)
            videoTrack.changeInPoint(index, inPoint);
    }

    /**
     * The snapshot is taken before removal; its slot is dropped only if removeClip succeeds, and
     * the whole list is written back either way.
     */
    public boolean remove(int index, boolean keepTransition) {
        List<TransitionAnimInfo> transitionList = getTransitionAnimList();
        boolean b = videoTrack.removeClip(index, keepTransition);
        if (b)
            transitionList.remove(index);
        setTransitionAnimList(transitionList);
        return b;
    }

    /**
     * Removes with keepTransition true and inserts the new file at the same index; a failed
     * removal returns null without inserting.
     */
    public NvsVideoClip replace(int index, String filePath) {
        if (!remove(index, true)) {
            return null;
        }
        return addVideo(index, filePath);
    }

    /**
     * transType 1 sets a packaged transition and any other value a builtin one named by packageId;
     * the duration is applied to whichever transition results, including a kept one.
     */
    public void setTransition(int clipIndex, int transType, long duration, String packageId) {
        NvsVideoTransition videoTransition = getTransition(clipIndex);
        //如果没有转场id，需要将原来的转场置空
        if (TextUtils.isEmpty(packageId)) {
            videoTransition = videoTrack.setPackagedTransition(clipIndex, null);
        }
        //如果原来已经附加了一个转场，并且新的转场id和原来一样，只要改变一下时长就可以了
        if (videoTransition == null || !TextUtils.equals(videoTransition.getVideoTransitionPackageId(), packageId)) {
            if (transType == 1) {
                videoTransition = videoTrack.setPackagedTransition(clipIndex, packageId);
            } else {
                videoTransition = videoTrack.setBuiltinTransition(clipIndex, packageId);
            }
        }

        if (videoTransition != null) {
            videoTransition.setVideoTransitionDuration(duration, 0);
        }
    }
}
