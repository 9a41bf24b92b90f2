/*
 * Keeps the picture-in-picture groups of one timeline and adds new clips to them from media files.
 * Each added clip gets its own appended video track, placed at the playhead. The group list is
 * handed to a PipClipEditor, which the new clip wrappers use as their host for later edits.
 * getOutPoint reports the latest end among all clips. release tears everything down.
 */
package com.brareto.animation_video.d.audio;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.clip.ClipRegistry;
import com.brareto.animation_video.d.asset.ImageSizeUtils;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.PipGroup;
import com.brareto.animation_video.task.element.Track;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class PipManager implements Track {
    private final List<PipGroup> groups;
    private final NvsTimeline timeline;
    private EditListener listener;
    /**
     * The host for every wrapper created here. It shares this manager's group list and timeline.
     */
    private final PipClipEditor clipEditor;

    public PipManager(NvsTimeline timeline, EditListener listener) {
        this.timeline = timeline;
        this.listener = listener;
        this.groups = new ArrayList();
        this.clipEditor = new PipClipEditor(timeline, this.groups, listener);
    }

    public void release() {
        // Both listeners are cleared first, so the notify calls here and in the editor are skipped
        // during teardown.
        this.listener = null;
        this.clipEditor.setListener(null);

        // The group and clip lists are copied before looping, so the originals can change while
        // clips are deleted.
        List<PipGroup> arrayList = new ArrayList<>(this.groups);
        for (PipGroup group : arrayList) {
            List<PipClip> pipClips = new ArrayList<>(group.getPipClips());
            for (PipClip pipClip : pipClips) {
                pipClip.delete();
            }
        }
    }


    @Override
    public List<PipGroup> getClips() {
        return this.groups;
    }

    @Override
    public PipClip addClip(String path, PipGroup clips) {
        long currentTimelineCurrentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.timeline);

        // The track is appended before any checks, so each of the three failure paths below
        // removes it again.
        NvsVideoTrack track = this.timeline.appendVideoTrack();
        PipGroup clipGroups = clips == null ? new ClipRegistry():clips;
        NvsAVFileInfo avInfoFromFile = NvsStreamingContext.getAVInfoFromFile(path, 0);
        if (avInfoFromFile == null) {
            ToastUtils2.showShort("文件异常，请换一个");
            this.timeline.removeVideoTrack(track.getIndex());
            return null;
        }
        // File type 0 is treated as video. Images take the other branch for sizing and for the
        // thumbnail.
        boolean isVideo = avInfoFromFile.getAVFileType() == 0;
        Point mediaSize = ImageSizeUtils.getMediaSize(isVideo, path);
        if (mediaSize == null) {
            ToastUtils2.showShort("文件异常，请换一个");
            this.timeline.removeVideoTrack(track.getIndex());
            return null;
        }
        NvsVideoClip clip = track.addClip(path, currentTimelineCurrentPosition);

        NvsVideoFrameRetriever videoFrameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(path);
        Bitmap bitmap = null;
        // The thumbnail is the first video frame at a height of 120, or the image decoded at 60 by
        // 60.
        if (isVideo) {
            bitmap = videoFrameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(0, 120);
        } else {
            bitmap = ImageUtils2.getBitmap(path, 60, 60);
        }

        videoFrameRetriever.release();
        if (clip == null) {
            this.timeline.removeVideoTrack(track.getIndex());
            return null;
        }

        NvsVideoResolution videoRes = this.timeline.getVideoRes();
        PipClip instance = new com.brareto.animation_video.clip.PipClip(bitmap, track, clip, clipGroups, mediaSize.x, mediaSize.y, videoRes.imageWidth, videoRes.imageHeight, isVideo, this.clipEditor);
        // The clip's length is kept while its range is pinned to start at the playhead. For
        // example, length 3_000_000 at position 1_000_000 gives 1_000_000 to 4_000_000.
        long outPoint = clip.getOutPoint() - clip.getInPoint();

        track.changeInPoint(0, currentTimelineCurrentPosition);
        track.changeOutPoint(0, currentTimelineCurrentPosition + outPoint);

        if (clip.getVideoType() == 1) {
            clip.setPanAndScan(0.0f, 0.0f);
            clip.setImageMotionMode(0);
            clip.setImageMotionAnimationEnabled(false);
        }

        clipGroups.getPipClips().add(instance);
        // Only a group created in this call is registered; a group passed in by the caller is not
        // added here.
        if (clips == null) {
            this.groups.add(clipGroups);
        }
        if (this.listener != null) {
            this.listener.notifyChanged();
        }
        return instance;
    }

    @Override
    public long getOutPoint() {
        long j = 0;
        for (PipGroup group : this.groups) {
            List<PipClip> pipClips = group.getPipClips();

            for (PipClip clip : pipClips) {
                long outPoint = clip.getOutPoint();
                j = Math.max(outPoint, j);
            }
        }
        return j;
    }
}
