/*
 * Inserts, splits, freeze-frames, moves and deletes picture-in-picture clips on engine video
 * tracks while keeping the wrapper objects and their drafts in step. createClip, copyClip and
 * duplicateClip all insert a new engine clip at the slot right after the source clip and read the
 * media size. They then wrap the clip with a copy of the source's draft whose axis is cleared,
 * append it to the group and notify the listener. If the media size cannot be read, any clip
 * already inserted is removed before null is returned. shiftClip rebuilds one engine clip at a new
 * in point, and deleteClip removes a clip, then its track and group once they are empty.
 */
package com.brareto.animation_video.d.audio;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.d.asset.ImageSizeUtils;
import com.brareto.animation_video.engine.draft.PipDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements the host callbacks a clip.PipClip uses to split, freeze-frame, move and delete
 * picture-in-picture clips. The groups list is the same instance PipManager holds, so adding to or
 * removing from it here changes what PipManager reports.
 */
public class PipClipEditor implements com.brareto.animation_video.clip.PipClip.ClipHost {
    private final NvsTimeline timeline;
    /**
     * Shared with the owner. Removing an emptied group here also drops it from the owner's list.
     */
    private final List<PipGroup> groups;
    /**
     * Null is allowed, and every notify call checks for it first. setListener can swap or clear it
     * after construction.
     */
    private EditListener listener;

    public PipClipEditor(NvsTimeline timeline, List<PipGroup> groups, EditListener listener) {
        this.timeline = timeline;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public PipClip createClip(PipGroup group, PipClip binding, NvsVideoClip video, NvsVideoTrack track) {
        // The source's draft is captured before anything changes, and the new wrapper is later
        // bound to it.
        PipDraft draft = binding.outputDraft();
        NvsVideoClip clip = track.insertClip(video.getFilePath(), video.getTrimIn(),video.getTrimOut(), video.getIndex() + 1);
        if (clip == null) {
            return null;
        }

        // Type 0 counts as video when the media size is read; every other type is read as an
        // image.
        boolean isVideo = video.getVideoType() == 0;
        Bitmap bitmap = binding.getFrame();
        Point point = ImageSizeUtils.getMediaSize(isVideo, video.getFilePath());
        if (point == null) {
            // Taking the just-inserted clip back out keeps the track from holding an engine clip
            // that has no wrapper in any group.
            track.removeClip(clip.getIndex(), false);
            ToastUtils2.showShort("文件异常，请换一个");
            return null;
        }
        NvsVideoResolution videoRes = this.timeline.getVideoRes();
        PipClip instance = new com.brareto.animation_video.clip.PipClip(bitmap, track, clip,group, point.x, point.y, videoRes.imageWidth, videoRes.imageHeight, isVideo, this);
        // Type 1 clips get zero pan and scan and image motion turned off. Every insertion path in
        // this class and in the manager applies this same setup.
        if (clip.getVideoType() == 1) {
            clip.setPanAndScan(0.0f, 0.0f);
            clip.setImageMotionMode(0);
            clip.setImageMotionAnimationEnabled(false);
        }

        // Only the axis is cleared from the copied draft before it is bound to the new clip.
        draft.axis = null;
        instance.bindDraft(draft);
        group.getPipClips().add(instance);
        if (this.listener != null) {
            this.listener.notifyChanged();
        }
        return instance;
    }

    @Override
    public long getTimelinePosition() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.timeline);
    }

    @Override
    public void shiftClip(long offset, PipClip binding, NvsVideoClip clip, NvsVideoTrack track) {
        long oldInPoint = clip.getInPoint();
        // Offset is scaled by 1000 into timeline units. For example, offset 250 with in point
        // 2_000_000 gives delta 250_000 and newIn 2_250_000.
        long deltaUs = offset * 1000L;
        long newIn = oldInPoint + deltaUs;

        // Trim and path are read before removal because the clip is rebuilt from these values.
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();

        PipDraft draft = binding.outputDraft();

        String filePath = clip.getFilePath();
        int index = clip.getIndex();
        track.removeClip(index, false);

        NvsVideoClip videoClip = track.addClip(filePath, newIn, trimIn, trimOut);
        boolean moved = videoClip != null;
        if (!moved) {
            // The engine refused the new place, so the clip goes back where it was, unmoved.
            videoClip = track.addClip(filePath, oldInPoint, trimIn, trimOut);
            // If adding it back at the old in point also fails, the method returns here and
            // neither the binding nor the draft is updated.
            if (videoClip == null) {
                return;
            }
        }
        if (videoClip.getVideoType() == 1) {
            videoClip.setPanAndScan(0.0f, 0.0f);
            videoClip.setImageMotionMode(0);
            videoClip.setImageMotionAnimationEnabled(false);
        }

        // The binding has to point at the freshly added engine clip whether or not the move
        // succeeded.
        binding.setClip(videoClip);
        // Draft timing changes only when the move happened. Each keyframe shifts by the same
        // delta, so a key at 2_500_000 with delta 250_000 becomes 2_750_000.
        if (moved) {
            draft.axis = null;
            draft.offset = offset;

            for (KeyFrameDraft keyFrame : draft.keyFrame) {
                keyFrame.time += deltaUs;
            }
        }

        // The draft is rebound in both cases, unchanged on the fallback path.
        binding.bindDraft(draft);
    }

    @Override
    public PipClip copyClip(PipGroup group, PipClip binding, NvsVideoClip video, NvsVideoTrack track) {
        long currentTimelineCurrentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.timeline);
        // Binding times are scaled by 1000, and 100 units are trimmed off each end. With in 2000
        // and out 5000, only positions strictly between 2_000_100 and 4_999_900 may split.
        long inPoint = (binding.getInPoint() * 1000L) + 100L;
        long outPoint = (binding.getOutPoint() * 1000L) - 100L;

        PipDraft draft = binding.outputDraft();

        if (currentTimelineCurrentPosition <= inPoint || currentTimelineCurrentPosition >= outPoint) {
            ToastUtils2.showShort("当前位置无法分割");
            return null;
        }

        // The original trim-out is kept so the cut can be undone if a later step fails.
        long trimOut = video.getTrimOut();
        // The first half is cut at the playhead's offset into the source. Trim-in 0, in point
        // 2_000_000 and playhead 3_000_000 give trim-out 1_000_000.
        video.changeTrimOutPoint(video.getTrimIn() + (currentTimelineCurrentPosition - video.getInPoint()), true);

        // The second half covers the remaining source range, from the new trim-out to the saved
        // one.
        NvsVideoClip clip = track.insertClip(video.getFilePath(), video.getTrimOut(), trimOut, video.getIndex() + 1);
        if (clip == null) {
            // Restoring the trim-out rejoins the first half to its full length.
            video.changeTrimOutPoint(trimOut, true);
            return null;
        }

        boolean isVideo = video.getVideoType() == 0;
        Bitmap bitmap = binding.getFrame();
        Point point = ImageSizeUtils.getMediaSize(isVideo, video.getFilePath());
        if (point == null) {
            track.removeClip(clip.getIndex(), false);
            video.changeTrimOutPoint(trimOut, true);
            ToastUtils2.showShort("文件异常，请换一个");
            return null;
        }

        NvsVideoResolution videoRes = this.timeline.getVideoRes();
        PipClip instance = new com.brareto.animation_video.clip.PipClip(bitmap, track, clip,group, point.x, point.y, videoRes.imageWidth, videoRes.imageHeight, isVideo, this);

        if (clip.getVideoType() == 1) {
            clip.setPanAndScan(0.0f, 0.0f);
            clip.setImageMotionMode(0);
            clip.setImageMotionAnimationEnabled(false);
        }

        draft.axis = null;
        instance.bindDraft(draft);
        group.getPipClips().add(instance);

        if (this.listener != null) {
            this.listener.notifyChanged();
        }

        return instance;
    }

    @Override
    public EditListener getEffectTrack() {
        return this.listener;
    }

    @Override
    public PipClip duplicateClip(PipGroup group, PipClip binding, NvsVideoClip video, NvsVideoTrack track) {
        long currentTimelineCurrentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.timeline);

        // Unlike copyClip there is no 100-unit margin, but the playhead must still lie strictly
        // inside the clip.
        long inPoint = binding.getInPoint() * 1000L;
        long outPoint = binding.getOutPoint() * 1000L;

        PipDraft draft = binding.outputDraft();

        if (currentTimelineCurrentPosition <= inPoint || currentTimelineCurrentPosition >= outPoint) {
            ToastUtils2.showShort("超出定帧范围");
            return null;
        }

        boolean isVideo = video.getVideoType() == 0;

        Bitmap bitmap = binding.getFrame();
        Point mediaSize = ImageSizeUtils.getMediaSize(isVideo, video.getFilePath());
        if (mediaSize == null) {
            ToastUtils2.showShort("文件异常，请换一个");
            return null;
        }

        NvsVideoResolution videoRes = this.timeline.getVideoRes();

        String filePath = video.getFilePath();

        // Image sources reuse their own file path. Video sources need a still frame written to
        // disk first.
        if(isVideo) {
            NvsVideoFrameRetriever videoFrameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(filePath);
            // Each frame goes to a new PNG in the cache folder, named by the current millisecond
            // time.
            File file = new File(CacheFiles.getCacheFile("pip_frame"), System.currentTimeMillis() + ".png");

            // the retriever works in source-file time, not timeline time
            Bitmap frameAtTime = videoFrameRetriever.getFrameAtTime(
                    currentTimelineCurrentPosition - video.getInPoint() + video.getTrimIn(), 2);
            // The retriever is released as soon as the single frame is read.
            videoFrameRetriever.release();
            if (frameAtTime != null) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    frameAtTime.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                    ToastUtils2.showShort("定帧失败");
                }
            } else {
                file = null;
                ToastUtils2.showShort("定帧失败");
            }

            // When the frame could not be read or saved, the path is set to empty, which sends the
            // method to the final return null.
            if (file != null) {
                filePath = file.getAbsolutePath();
            } else {
                filePath = "";
            }
        }

        if(!TextUtils.isEmpty(filePath)) {
            // binding.duplicate() runs only once a usable path exists, and before the engine
            // insert.
            binding.duplicate();

            // The still is inserted with trim from the playhead to the playhead plus 4_000_000
            // units.
            NvsVideoClip clip = track.insertClip(filePath,
                    currentTimelineCurrentPosition,
                    currentTimelineCurrentPosition + (4 * 1000000), video.getIndex() + 1);
            if (clip == null) {
                return null;
            }

            PipClip instance = new com.brareto.animation_video.clip.PipClip(bitmap, track,clip, group, mediaSize.x, mediaSize.y, videoRes.imageWidth, videoRes.imageHeight, isVideo, this);

            if (clip.getVideoType() == 1) {
                clip.setPanAndScan(0.0f, 0.0f);
                clip.setImageMotionMode(0);
                clip.setImageMotionAnimationEnabled(false);
            }

            draft.axis = null;
            instance.bindDraft(draft);
            group.getPipClips().add(instance);

            if (this.listener != null) {
                this.listener.notifyChanged();
            }

            return instance;
        } else {
            return null;
        }
    }

    @Override
    public void deleteClip(PipClip binding, NvsVideoClip video, PipGroup clipGroup, NvsVideoTrack track) {
        int index = video.getIndex();
        track.removeClip(index, false);

        if (track.getClipCount() == 0) {
            // A track is dropped from the timeline once its last clip is gone.
            timeline.removeVideoTrack(track.getIndex());
        }

        clipGroup.getPipClips().remove(binding);

        if (clipGroup.getPipClips().isEmpty()) {
            // The group leaves the shared list once it holds no clips, so the owner no longer
            // reports it.
            this.groups.remove(clipGroup);
        }
        if (this.listener != null) {
            this.listener.notifyChanged();
        }
    }

    /**
     * Passing null stops all further change notifications from this editor.
     */
    public void setListener(EditListener listener) {
        this.listener = listener;
    }
}
