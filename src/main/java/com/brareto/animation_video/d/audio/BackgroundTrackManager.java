/*
 * Manages the background clips (images or videos) on video track 0 of an NvsTimeline, plus an
 * optional black tail clip that stretches the track to a requested length. Clips are wrapped in
 * VideoClipItem and kept in a list whose order is insertion order, not track order; positions come
 * from each wrapped clip's track index. Inserting or removing the tail and removing items wipe the
 * built-in transitions between clips. Duration getters return timeline microseconds divided by
 * 1000, i.e. milliseconds, while inserts and splits work in microseconds.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.brareto.animation_video.clip.VideoClipItem;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.engine.draft.BackgroundDraft;
import com.brareto.animation_video.engine.draft.TransitionDraft;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.timeline.draft.VideoTrackDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轨管理
 *
 */

public class BackgroundTrackManager implements VideoTrackDraft, VideoClipItem.ClipHost {

    private final List<BackgroundClip> clips;
    private final NvsTimeline timeline;
    private EditListener listener;
    /**
     * Black filler clip after the last managed clip, or null when the track needs no extension.
     */
    private NvsVideoClip tailClip;

    public BackgroundTrackManager(NvsTimeline timeline, EditListener listener) {
        this.timeline = timeline;
        this.listener = listener;
        clips = new ArrayList<>();
    }

    /**
     * Puts the black image right after the last managed clip and turns off pan/scan and image
     * motion so it stays a still frame.
     */
    private void insertTailClip() {
        int index = findLastClipIndex();
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        tailClip = track.insertClip(AssetPackageLoader.blackImagePath, index + 1);
        tailClip.setPanAndScan(0, 0);
        tailClip.setImageMotionMode(0);
        tailClip.setImageMotionAnimationEnabled(false);
        // Loops over the clip count minus one because that is the number of gaps between clips
        // that can hold a transition.
        for (int i = 0; i < track.getClipCount() - 1; i++) {
            track.setBuiltinTransition(i, null);
        }
    }

    private void clearTransitions() {
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        for (int i = 0; i < track.getClipCount() - 1; i++) {
            track.setBuiltinTransition(i, null);
        }
    }

    /**
     * With no managed clips this is the track's last index, which is -1 on an empty track;
     * otherwise the highest track index among managed clips.
     */
    private int findLastClipIndex() {
        if (clips.isEmpty()) {
            NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
            return track.getClipCount() - 1;
        }
        int index = 0;
        for (BackgroundClip item : clips) {
            index = Math.max(index, ((VideoClipItem) item).getClip().getIndex());
        }
        return index;
    }

    private void removeTailClip() {
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        int index = tailClip.getIndex();
        // The transition starting at the tail is read into a TransitionDraft before removal, since
        // removing the clip takes it away.
        NvsVideoTransition transition = track.getTransitionBySourceClipIndex(tailClip.getIndex());
        TransitionDraft bk = TransitionDraft.getFromTransition(transition);
        track.setBuiltinTransition(tailClip.getIndex(), null);
        track.removeClip(tailClip.getIndex(), false);
        tailClip = null;
        if (bk.id != null) {
            // type 0 为内置转场
            if (bk.type == 0) {
                // Set on index - 1, the clip that preceded the removed tail.
                transition = track.setBuiltinTransition(index - 1, bk.id);
            } else {
                transition = track.setPackagedTransition(index - 1, bk.id);
            }
            transition.setVideoTransitionDuration(bk.duration, 0);
        }
        clearTransitions();
    }

    @Override
    public EditListener getTimeline() {
        return listener;
    }

    @Override
    public long getCurrentTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
    }

    @Override
    public void restoreBackgrounds(List<BackgroundDraft> drafts) {
        if (drafts == null) {
            return;
        }
        for (BackgroundDraft draft : drafts) {
            // Each draft is appended at the end of the managed clips; assets that fail to insert
            // are skipped without binding.
            BackgroundClip item = appendImageClip(draft.asset);
            if (item == null) {
                continue;
            }
            item.bindDraft(draft);
        }
    }

    @Override
    public List<BackgroundClip> getClips() {
        return clips;
    }

    @Override
    public BackgroundClip addImageClip(int offset, String filePath) {
        int index = findLastClipIndex();
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsVideoResolution resolution = timeline.getVideoRes();
        // Offsets count from the first managed clip and are clamped to just after the last one:
        // clips at 2..4 with offset 1 give index 3, offset 10 gives 5.
        int position = findFirstClipIndex() + offset;
        // 3000000L is a 3 s trim for still images.
        NvsVideoClip nvsVideoClip = track.insertClip(filePath, 0, 3000000L, Math.min(position, index + 1));
        if (nvsVideoClip == null) {
            // If the file cannot be inserted, a black image takes its place so a clip is still
            // returned.
            nvsVideoClip = track.insertClip(AssetPackageLoader.blackImagePath, 0, 3000000L,
                    Math.min(offset + findFirstClipIndex(), index + 1));
        }
        // 视频素材按文件的完整时长裁剪
        if (nvsVideoClip.getVideoType() == 0) {
            NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(nvsVideoClip.getFilePath(), 0);
            nvsVideoClip.changeTrimOutPoint(info.getDuration(), true);
        }

        VideoClipItem clip = new VideoClipItem(timeline.getVideoTrackByIndex(0), nvsVideoClip,
                resolution.imageWidth, resolution.imageHeight, this);
        clips.add(clip);
        if (listener != null) {
            listener.notifyChanged();
        }
        return clip;
    }

    @Override
    public BackgroundClip appendImageClip(String filePath) {
        int index = findLastClipIndex();
        // Offset last + 1 always reaches the clamp in addImageClip: first 2, last 4 gives min(7,
        // 5) = 5, so the clip lands after the last managed clip.
        return addImageClip(index + 1, filePath);
    }

    /**
     * Prefers the tail's end; without a tail it is the end of the last managed clip.
     */
    @Override
    public long getTailOutPoint() {
        if (tailClip != null) {
            return tailClip.getOutPoint() / 1000;
        }
        int index = findLastClipIndex();
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        return track.getClipByIndex(index).getOutPoint() / 1000;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        for (BackgroundClip item : clips) {
            duration += item.getDuration();
        }
        return duration;
    }

    @Override
    public long getInPoint() {
        // Picks the managed clip with the lowest track index, not the first in the list; with no
        // clips the result is 0.
        NvsClip start = null;
        for (BackgroundClip item : clips) {
            NvsClip clip = ((VideoClipItem) item).getClip();
            if (start == null || start.getIndex() > clip.getIndex()) {
                start = clip;
            }
        }
        return start != null ? start.getInPoint() / 1000 : 0;
    }

    @Override
    public long getOutPoint() {
        NvsClip start = null;
        for (BackgroundClip item : clips) {
            NvsClip clip = ((VideoClipItem) item).getClip();
            // Same search by highest track index for the end point.
            if (start == null || start.getIndex() < clip.getIndex()) {
                start = clip;
            }
        }
        return start != null ? start.getOutPoint() / 1000 : 0;
    }

    /**
     * The duration is in milliseconds. Past the last managed clip's end the tail is inserted or
     * resized; otherwise an existing tail is removed.
     */
    @Override
    public void setTailDuration(long duration) {
        int index = findLastClipIndex();
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsClip clip = track.getClipByIndex(index);
        if (clip == null) {
            return;
        }
        if (duration > clip.getOutPoint() / 1000) {
            if (tailClip == null) {
                insertTailClip();
            }
            // Sets the tail to end exactly at the request: last clip ends 5,000,000, duration 8000
            // gives tail trim out 3,000,000, ending at 8,000,000.
            tailClip.changeTrimOutPoint(duration * 1000 - tailClip.getInPoint(), true);
        } else {
            if (tailClip != null) {
                removeTailClip();
            }
        }
    }

    public int findFirstClipIndex() {
        if (clips.isEmpty()) {
            NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
            // Clamped at 0 as below, so the first scene of an empty track inserts at 0.
            return Math.max(0, track.getClipCount() - 1);
        }
        // Starts from the track's last index and lowers it to the smallest index held by a managed
        // clip.
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        int index = Math.max(0, track.getClipCount() - 1);
        for (BackgroundClip item : clips) {
            index = Math.min(index, ((VideoClipItem) item).getClip().getIndex());
        }
        return index;
    }

    /**
     * Removes the wrapper from the list and wipes transitions; the track clip is not removed here.
     */
    @Override
    public void removeItem(BackgroundClip item) {
        clips.remove(item);
        if (listener != null) {
            listener.notifyChanged();
        }
        clearTransitions();
    }


    /**
     * Splits the clip at the playhead rather than copying it whole. Item points are in
     * milliseconds, so they are scaled to microseconds with a 100-unit margin, and the playhead
     * must fall strictly between them.
     */
    @Override
    public BackgroundClip duplicateItem(BackgroundClip item, NvsVideoClip clip) {
        long current = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        long inPoint = item.getInPoint() * 1000L + 100L;
        long outPoint = item.getOutPoint() * 1000L - 100L;
        if ((current > inPoint) && (current < outPoint)) {
            BackgroundDraft backgroundDraft = item.outputDraft();
            NvsVideoResolution resolution = timeline.getVideoRes();
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
            // The new clip plays from the source position under the playhead to the old trim out.
            // Inserted before the original is trimmed, so getTrimOut still returns the uncut
            // value: in point 2,000,000, trim 0–3,000,000, playhead 3,000,000 gives
            // 1,000,000–3,000,000.
            NvsVideoClip videoClip = videoTrack.insertClip(clip.getFilePath(), clip.getTrimIn() + current - clip.getInPoint(), clip.getTrimOut(), clip.getIndex() + 1);
            if (videoClip == null) {
                return null;
            }
            // The copied draft keeps the original's settings but takes the new clip's timeline and
            // trim positions.
            backgroundDraft.axis.inPoint = videoClip.getInPoint();
            backgroundDraft.axis.outPoint = videoClip.getOutPoint();
            backgroundDraft.axis.trimIn = videoClip.getTrimIn();
            backgroundDraft.axis.trimOut = videoClip.getTrimOut();
            BackgroundClip duplicated = new VideoClipItem(videoTrack, videoClip,
                    resolution.imageWidth, resolution.imageHeight, this);
            duplicated.bindDraft(backgroundDraft);
            clips.add(duplicated);
            // Shortens the original to end at the playhead, matching the new clip's start.
            clip.changeTrimOutPoint(clip.getTrimIn() + current - clip.getInPoint(), true);
            if (listener != null) {
                listener.notifyChanged();
            }
            return duplicated;
        }
        ToastUtils2.show("当前位置无法分割");
        return null;
    }

    public void release() {
        listener = null;
        // Iterates a copy so the list can change while each item's delete runs.
        for (BackgroundClip item : new ArrayList<>(clips)) {
            item.delete();
        }
        clips.clear();
        if (tailClip != null) {
            removeTailClip();
        }
    }

    @Override
    public List<BackgroundDraft> outputDraft() {
        // One draft per managed clip, in list order rather than track order.
        List<BackgroundDraft> drafts = new ArrayList<>();
        for (BackgroundClip item : clips) {
            drafts.add(item.outputDraft());
        }
        return drafts;
    }
}
