/*
 * Wraps one timeline video effect as a special-effect element. Interface deltas are scaled by 1000
 * when moving or trimming the effect through the SDK, and the host's edit listener is notified
 * afterwards. load swaps the effect package asynchronously: once the package is unpacked, the old
 * effect is removed, a new one is added over the same range, and the wrapper points at it. Drafts
 * record the name, package id, asset path and range.
 */
package com.brareto.animation_video.clip;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.overlay.BaseOverlayItem;
import com.brareto.animation_video.d.audio.EditListener;
import com.brareto.animation_video.task.Callback2;
import com.brareto.animation_video.task.element.SpecialEffectClip;
import com.brareto.animation_video.engine.draft.SpecialEffectDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;

/**
 * <p>特效片段</p>
 *
 */
public class VideoFxClip implements SpecialEffectClip {
    /**
     * Taken from the counter shared with overlay items at construction.
     */
    private final int clipId;
    private final NvsTimeline timeline;
    private final VideoFxHost host;
    private String name;//名称

    /**
     * 视频效果
     */
    private NvsTimelineVideoFx fx;
    /**
     * Written into drafts. load replaces it with the extract path once the package succeeds.
     */
    private String assetPath;

    public VideoFxClip(String name, String videoPath, NvsTimeline timeline, NvsTimelineVideoFx fx, VideoFxHost host) {
        this.fx = fx;
        this.name = name;
        this.assetPath = videoPath;
        this.timeline = timeline;
        this.host = host;
        this.clipId = BaseOverlayItem.idCounter.addAndGet(1);
    }

    public interface VideoFxHost {
        EditListener getListener();

        void removeFx(SpecialEffectClip clip, NvsTimelineVideoFx fx);
    }

    @Override
    public void setInPoint(long inSpent) {
        // A move shifts both ends by the same amount, so the duration is kept.
        long oldIn = fx.getInPoint();
        long newIn = oldIn + inSpent * 1000;
        long newOut = fx.getOutPoint() + inSpent * 1000;

        // When the new in point would reach or pass the current out point, the out point moves
        // first, so in never lands on or past out. For example, a range of 1,000,000–2,000,000
        // shifted by 1500 gives in 2,500,000, which is at least 2,000,000, so out goes to
        // 3,500,000 first. Moving earlier, or moving later by less than the duration, sets in
        // first.
        if (newIn >= fx.getOutPoint()) {
            fx.changeOutPoint(newOut);
            fx.changeInPoint(newIn);
        } else {
            fx.changeInPoint(newIn);
            fx.changeOutPoint(newOut);
        }

        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    @Override
    public void bindDraft(SpecialEffectDraft clip) {
        if (clip == null) {
            return;
        }
        // Axis values are applied without the 1000 scaling used for deltas. Out goes first only
        // when the range starts at or after the current out point, so in and out never cross.
        if (clip.axis != null) {
            if (clip.axis.inPoint >= fx.getOutPoint()) {
                fx.changeOutPoint(clip.axis.outPoint);
                fx.changeInPoint(clip.axis.inPoint);
            } else {
                fx.changeInPoint(clip.axis.inPoint);
                fx.changeOutPoint(clip.axis.outPoint);
            }
        }
    }

    @Override
    public void setRange(long inPoint, long outPoint) {
        long inPointTime = inPoint * 1000;
        long outPointTime = outPoint * 1000;
        // A zero delta skips that end, and in is applied before out. The listener is notified even
        // when both deltas are zero.
        if (inPoint != 0) {
            fx.changeInPoint(fx.getInPoint() + inPointTime);
        }
        if (outPoint != 0) {
            fx.changeOutPoint(fx.getOutPoint() + outPointTime);
        }
        if (host.getListener() != null) {
            host.getListener().notifyChanged();
        }
    }

    @Override
    public void delete() {
        // The effect is removed from the timeline before the host is told.
        timeline.removeTimelineVideoFx(fx);
        host.removeFx(this, fx);
    }

    @Override
    public long getDuration() {
        return (fx.getOutPoint() - fx.getInPoint()) / 1000;
    }

    @Override
    public int getId() {
        return clipId;
    }

    @Override
    public long getInPoint() {
        return fx.getInPoint() / 1000;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getOutPoint() {
        return fx.getOutPoint() / 1000;
    }

    @Override
    public SpecialEffectDraft outputDraft() {
        SpecialEffectDraft specialEffectRowDraft = new SpecialEffectDraft();
        specialEffectRowDraft.name = name;
        specialEffectRowDraft.assetId = fx.getTimelineVideoFxPackageId();
        specialEffectRowDraft.asset = assetPath;
        specialEffectRowDraft.axis = new AxisDraft(this);
        return specialEffectRowDraft;
    }

    @Override
    public void load(String name, String videoFxId, String extractPath, Callback2<SpecialEffectClip> listener) {
        final AssetPackageLoader.AssetPackageCallback callback = new AssetPackageLoader.AssetPackageCallback() {
            @Override
            public void onError(String msg) {
                // On failure, only a toast is shown. The current effect, name and path stay as
                // they were, and the result callback is not called.
                ToastUtils2.show(msg);
            }

            @Override
            public void onSuccess(String packagePath) {
                VideoFxClip.this.name = name;
                VideoFxClip.this.assetPath = extractPath;

                //替换特效
                long inPoint = fx.getInPoint();
                long outPoint = fx.getOutPoint();
                timeline.removeTimelineVideoFx(fx);

                VideoFxClip.this.fx = timeline.addPackagedTimelineVideoFx(inPoint, outPoint - inPoint, packagePath);
                //回调
                listener.onResult(VideoFxClip.this);
            }
        };
        // Name and path on the wrapper change only inside onSuccess, after unpacking completes.
        AssetPackageLoader.unpackAndInstall(0, videoFxId, new File(extractPath), callback);
    }

}
