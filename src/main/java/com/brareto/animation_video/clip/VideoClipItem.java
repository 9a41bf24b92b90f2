/*
 * Wraps one clip of an NvsVideoTrack as a background that is kept covering the canvas. loadMedia
 * prepares the clip, builds a TransformOverlayItem and key-frame track, scales the clip up until
 * it fills the view and records the media length. It runs again on resize and when setFilePath
 * swaps the clip. setRange keeps trims inside the media, while scale and setCenter hold the clip
 * over the canvas; interface times are the clip's times divided by 1000.
 */
package com.brareto.animation_video.clip;

import android.graphics.PointF;
import android.graphics.RectF;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.d.keyframe.ClipKeyFrameTrack;
import com.brareto.animation_video.d.keyframe.KeyFrameTrack;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.overlay.TransformOverlayItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.engine.draft.BackgroundDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.animation_video.preview.PreviewElement;

import java.util.List;

public class VideoClipItem extends BaseOverlayItem implements BackgroundClip {
    public interface ClipHost {
        EditListener getTimeline();

        long getCurrentTime();

        BackgroundClip duplicateItem(BackgroundClip item, NvsVideoClip clip);

        void removeItem(BackgroundClip clip);
    }

    private final NvsVideoTrack track;
    /**
     * Canvas edges centred on the origin with y pointing up, so top is +height/2 and bottom is
     * -height/2; setCenter uses them as limits.
     */
    private final RectF canvasRect;
    private final ClipHost host;
    private TransformOverlayItem preview;
    private KeyFrameTrack keyFrames;
    /**
     * Source length in clip units, with images given a fixed cap; setRange clamps trim out to it
     * when moving the end.
     */
    private long mediaDuration;
    private int viewWidth;
    private int viewHeight;
    /**
     * Replaced by setFilePath, so it is not final.
     */
    private NvsVideoClip clip;
    /**
     * Set by reset2 and cleared by refresh; while it is set, getBound leaves key-frame values
     * unapplied.
     */
    private boolean boundsLocked;
    /**
     * Scale at which the clip just covers the view, computed in fitToCanvas; scale() clamps at it.
     */
    private float minScale;

    public VideoClipItem(NvsVideoTrack track, NvsVideoClip clip, int viewWidth, int viewHeight,
                         ClipHost host) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.track = track;
        this.canvasRect = new RectF();
        this.host = host;
        this.clip = clip;
        loadMedia(clip.getFilePath());
    }

    /**
     * Each call builds a fresh preview and key-frame track for the current clip. initPreview must
     * run before fitToCanvas, which reads the new preview's bound.
     */
    private void loadMedia(String filePath) {
        // Video type 1: image clip
        if (clip.getVideoType() == 1) {
            clip.setPanAndScan(0, 0);
            clip.setImageMotionMode(0);
            clip.setImageMotionAnimationEnabled(false);
        }

        // For any clip after the first, the built-in transition leading into it is cleared.
        if (clip.getIndex() > 0) {
            track.setBuiltinTransition(clip.getIndex() - 1, null);
        }
        initPreview(filePath);
        fitToCanvas(viewWidth, viewHeight);

        setCanvasRect(viewWidth, viewHeight);
        // Plain video takes its length from the file's AV info; every other type, including
        // images, uses the fixed cap.
        if (clip.getVideoType() == 0) {
            NvsAVFileInfo avInfo = NvsStreamingContext.getAVInfoFromFile(clip.getFilePath(), 0);
            mediaDuration = avInfo.getDuration();
        } else {
            // Images have no own length; use a fixed maximum (microseconds)
            mediaDuration = 600000000L;
        }
    }

    private void initPreview(String filePath) {
        // Sizes the overlay from the file's first video stream; the key-frame track drives the
        // overlay's transform effect.
        NvsSize videoStreamDimension =
                NvsStreamingContext.getAVInfoFromFile(filePath, 0)
                        .getVideoStreamDimension(0);
        this.preview = new TransformOverlayItem(videoStreamDimension.width,
                videoStreamDimension.height, viewWidth, viewHeight, clip);
        this.keyFrames = new ClipKeyFrameTrack(clip, preview.getTransformFx());
    }

    private void setCanvasRect(int viewWidth, int viewHeight) {
        // For a 1080 by 1920 view this gives left -540, top 960, right 540 and bottom -960.
        this.canvasRect.set(-viewWidth / 2f, viewHeight / 2f, viewWidth / 2f, -viewHeight / 2f);
    }

    private void fitToCanvas(int viewWidth, int viewHeight) {
        // Points 0 and 2 are opposite corners, and dividing by the smaller ratio makes the shorter
        // side fill the view. For example, a 1080 by 960 bound in a 1080 by 1920 view has ratios 1
        // and 0.5, so minScale is 2 and the clip grows to 2160 by 1920. When the clip is already
        // larger, minScale stays below 1 and nothing is scaled, but it still acts as the floor.
        List<PointF> bound = preview.getBound();
        float scaleW = (bound.get(2).x - bound.get(0).x) / viewWidth;
        float scaleH = Math.abs(bound.get(2).y - bound.get(0).y) / viewHeight;
        minScale = 1f / Math.min(scaleW, scaleH);
        if (minScale > 1.0f) {
            preview.scale(minScale);
        }
    }

    @Override
    public void setInPoint(long startTimeUs) {
        // Always throws; this clip's position cannot be changed through setInPoint.
        throw new UnsupportedOperationException("不支持移动时间点");
    }

    public NvsVideoClip getClip() {
        return clip;
    }

    @Override
    public void setRange(long startTimeUs, long endTimeUs) {
        // Arguments are offsets scaled by 1000 and added to the trim points, and zero leaves that
        // edge alone. Trim in is clamped at 0, and trim out is kept at least one unit past the
        // current trim in.
        long trimIn = clip.getTrimIn() + startTimeUs * 1000;
        trimIn = Math.max(trimIn, 0L);
        long trimOut = Math.max(clip.getTrimIn() + 1, clip.getTrimOut() + endTimeUs * 1000);
        if (startTimeUs != 0L) {
            clip.changeTrimInPoint(trimIn, true);
        }
        if (endTimeUs != 0L) {
            // Extending past the media end slides the window back instead. With a media length of
            // 10,000,000, trims of 4,000,000 to 9,000,000 and an end offset of 3000, trim out
            // would reach 12,000,000. Trim in therefore moves to 2,000,000 and trim out stops at
            // 10,000,000, keeping the requested 8,000,000 length; the clamp at 0 can shorten it.
            if (trimOut > mediaDuration) {
                trimIn = clip.getTrimIn() - trimOut + mediaDuration;
                trimIn = trimIn > 0 ? trimIn : 0;
                trimOut = mediaDuration;
                clip.changeTrimInPoint(trimIn, true);
            }
            clip.changeTrimOutPoint(trimOut, true);
        }
        // Key frames are then fitted to the new range, and the timeline, if present, is notified.
        keyFrames.trimToRange();
        if (host.getTimeline() != null) {
            host.getTimeline().notifyChanged();
        }
    }

    @Override
    public ElementFlags getFlags() {
        return preview.getFlags();
    }

    public void resize(int viewWidth, int viewHeight) {
        // Stores the new view size and reruns loadMedia, which rebuilds the preview and key frames
        // and recomputes minScale and the canvas rectangle for that size.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        preview.translate(1, 1);
        loadMedia(clip.getFilePath());
    }

    @Override
    public BackgroundDraft outputDraft() {
        BackgroundDraft draft = new BackgroundDraft();
        draft.asset = getFilePath();
        draft.axis = new AxisDraft(this);
        draft.transform = preview.toDraft();
        draft.keyFrame = keyFrames.exportKeyFrames();
        return draft;
    }

    @Override
    public void bindDraft(BackgroundDraft draft) {
        preview.applyDraft(draft.transform);
        // Axis trims are applied unscaled, after the transform and before the key frames.
        if (draft.axis != null) {
            clip.changeTrimInPoint(draft.axis.trimIn, true);
            clip.changeTrimOutPoint(draft.axis.trimOut, true);
        }
        keyFrames.restoreKeyFrames(draft.keyFrame);
    }

    @Override
    public void refresh() {
        boundsLocked = false;
        long currentTime = host.getCurrentTime();
        keyFrames.refreshValuesAt(currentTime);
    }

    @Override
    public BackgroundClip copy() {
        // Duplication is done by the host, which receives this item and its clip.
        return host.duplicateItem(this, clip);
    }

    @Override
    public void delete() {
        // The clip is removed from the track by its current index before the host drops this
        // wrapper.
        track.removeClip(clip.getIndex(), false);
        host.removeItem(this);
        if (host.getTimeline() != null) {
            host.getTimeline().notifyChanged();
        }
    }

    @Override
    public void setFilePath(String filePath) {
        // Swaps the source by removing the current clip and adding the new file at the same in
        // point with the same trims; loadMedia then rebuilds the preview, key frames and media
        // length for the new clip.
        long in = clip.getInPoint();
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        track.removeClip(clip.getIndex(), true);
        clip = track.addClip(filePath, in, trimIn, trimOut);
        loadMedia(filePath);
    }

    @Override
    public void addKeyframe(long timeMs) {
        keyFrames.addKeyframe(timeMs * 1000);
    }

    @Override
    public void removeKeyframe(long timeMs) {
        keyFrames.removeKeyframe(timeMs * 1000);
    }

    @Override
    public float getAlpha() {
        return preview.getAlpha();
    }

    @Override
    public List<PointF> getBound() {
        // Unless reset2 has locked them, key-frame values are applied at the host's current time
        // as given, not at a time relative to the clip.
        if (!boundsLocked) {
            long currentTime = host.getCurrentTime();
            keyFrames.applyValuesAt(currentTime);
        }
        return preview.getBound();
    }

    @Override
    public long getDuration() {
        return (clip.getOutPoint() - clip.getInPoint()) / 1000L;
    }

    @Override
    public String getFilePath() {
        return clip.getFilePath();
    }

    @Override
    public long getInPoint() {
        return clip.getInPoint() / 1000L;
    }

    @Override
    public long getMaxDuration() {
        return mediaDuration / 1000L;
    }

    @Override
    public long getOutPoint() {
        return clip.getOutPoint() / 1000L;
    }

    @Override
    public float getRotate() {
        return preview.getRotate();
    }

    @Override
    public float getScaleX() {
        return preview.getScaleX();
    }

    @Override
    public float getScaleY() {
        return preview.getScaleY();
    }

    @Override
    public long getTrimIn() {
        return clip.getTrimIn() / 1000L;
    }

    @Override
    public long getTrimOut() {
        return clip.getTrimOut() / 1000L;
    }

    @Override
    public void reset2() {
        // Clears every key frame and locks the geometry until refresh.
        this.boundsLocked = true;
        keyFrames.removeAllKeyFrames();
    }

    @Override
    public List<Long> getKeyframes() {
        return keyFrames.getKeyframes();
    }

    @Override
    public int getZIndex() {
        return 0;
    }

    @Override
    public PreviewElement getPreviewItem() {
        return preview;
    }

    @Override
    public void rotate(float rotation) {
    }

    @Override
    public void scale(float scale) {
        // The factor multiplies the current scale and is cut back so the result stays at minScale
        // or above. For example, with scale X at 2, minScale 1.5 and a factor of 0.5, the result
        // would be 1.0, so the factor becomes 0.75 and the result is 1.5; only scale X is checked.
        float finalScale = scale;
        if (preview.getScaleX() * scale < minScale) {
            finalScale = minScale / preview.getScaleX();
        }
        preview.scale(finalScale);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setAlpha(float alpha) {
        preview.setAlpha(alpha);
    }

    @Override
    public void setCenter(double dx, double dy) {
        // Limit the move so the clip keeps covering the canvas
        List<PointF> bound = getBound();
        // Corner 0 is left-top and corner 2 is right-bottom, with y pointing up, and any edge that
        // would move inside the canvas is held at the canvas edge. For example, with canvas left
        // at -540, a left edge at -600 and dx of 100, the edge would reach -500, so moveX is cut
        // to 60. The right and bottom checks run last and win when both sides of an axis trip.
        PointF lt = bound.get(0);
        double moveX = dx;
        double moveY = dy;
        if (lt.x + dx > canvasRect.left) {
            moveX = canvasRect.left - lt.x;
        }
        if (lt.y + dy < canvasRect.top) {
            moveY = canvasRect.top - lt.y;
        }
        PointF rb = bound.get(2);
        if (rb.x + dx < canvasRect.right) {
            moveX = canvasRect.right - rb.x;
        }
        if (rb.y + dy > canvasRect.bottom) {
            moveY = canvasRect.bottom - rb.y;
        }
        preview.setCenter(moveX, moveY);
    }

    @Override
    public void setId(int index) {
    }
}
