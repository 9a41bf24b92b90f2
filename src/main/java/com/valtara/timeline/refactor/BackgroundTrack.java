/*
 * Keeps a background video track in step with the main video clips. Each main clip gets a
 * background clip at the same index, with its trim and speed copied and its own audio silenced. A
 * black color clip created in the constructor sits at the end of the track. syncClip never removes
 * the track's last clip, and setTotalLength resizes that last clip so the track ends at a given
 * length. Background type 2 adds blur, plus green keying when smart matting is on.
 */
package com.valtara.timeline.refactor;

import android.graphics.Color;
import android.text.TextUtils;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.bean.draft.BackgroundDraft;
import com.valtara.timeline.refactor.bean.draft.BackgroundInfo;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.video_clip.VideoClip;
import com.valtara.timeline.refactor.video_clip.VideoTrack;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.KeyingController;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFxFactory;

/**
 * 时间线背景轨道
 */
public final class BackgroundTrack {

    /**
     * Builtin effect that changeClipBlur looks up by name and appends when it is missing.
     */
    public static final String FX_BLUR_NAME = "Fast Blur"; //模糊滤镜名称

    private final VideoTrack track;

    /**
     * The track starts with a black color clip whose trim out is 1, so getFootDuration and
     * setTotalLength have a last clip to work on.
     */
    public BackgroundTrack(NvsVideoTrack track) {
        this.track = new VideoTrack(track);
        this.track.appendVideo(AssetUtils.createColorFile(Color.BLACK).getAbsolutePath())
                .changeTrimOutPoint(1, true);
    }

    /**
     * 修改背景片段模糊
     *
     * @param percent 百分比
     */
    private void changeClipBlur(NvsVideoClip clip, int percent) {
        // Looks for an existing blur effect so that repeated calls adjust it instead of stacking
        // new ones. Each miss resets fx, so it ends null when nothing matches.
        NvsVideoFx fx = null;
        for (int i = 0, s = clip.getFxCount(); i < s; i++) {
            fx = clip.getFxByIndex(i);
            if (TextUtils.equals(FX_BLUR_NAME, fx.getBuiltinVideoFxName())) {
                break;
            } else {
                fx = null;
            }
        }
        if (fx == null) {
            fx = clip.appendBuiltinFx(FX_BLUR_NAME);
        }
        // Maps 0 to 100 onto an intensity of 0.0 to 1.0; for example, 40 gives 0.4.
        fx.setFilterIntensity(percent / 100F);
    }

    /**
     * Copies trim and speed from the main clip and forces fixed display settings: image motion
     * mode 2, pan 0 with scan 1, and volume gain 0 so the clip adds no audio.
     */
    private void syncBase(VideoClip<?> clip, NvsVideoClip nvsClip) {
        //同步基本属性
        double speed = clip.getSpeedSupport().getSpeed();
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        nvsClip.setImageMotionMode(2);
        nvsClip.setPanAndScan(0, 1);
        nvsClip.setVolumeGain(0, 0);
        // Example: the background clip trims 0 to 1 and the main clip trims in at 5. The out point
        // first moves to 6 so that the in point can be set to 5 without passing it, and then the
        // out point is set to the main clip's value.
        if (trimIn != nvsClip.getTrimIn()) {
            if (trimIn >= nvsClip.getTrimOut()) {
                nvsClip.changeTrimOutPoint(trimIn + 1, true);//先后移出点，防止入点超过出点
            }
            nvsClip.changeTrimInPoint(trimIn, true);
        }
        if (trimOut != nvsClip.getTrimOut()){
            nvsClip.changeTrimOutPoint(trimOut, true);
        }
        // Exact double comparison; changeSpeed is called only when the values differ.
        if (speed != nvsClip.getSpeed()) {
            //同步变速
            nvsClip.changeSpeed(speed);
        }
    }

    public void addClip(int index, String filePath) {
        track.addVideo(index, filePath);
    }

    /**
     * Trim out of the last clip. Expects the track to hold at least one clip, since otherwise the
     * index is -1.
     */
    public long getFootDuration() {
        NvsClip video = track.getVideoClip(track.getCount() - 1);
        return video.getTrimOut();
    }

    public int getIndex() {
        return track.getIndex();
    }

    public void remove(int index) {
        track.remove(index, false);
    }

    /**
     * Example: total 1000, last clip out point 800 and trim out 300 give a diff of 200 and a new
     * trim out of 500. The result is clamped to at least 1. Returns true only when the trim out
     * actually changed.
     */
    public boolean setTotalLength(long totalLength) {
        NvsClip videoClip = track.getVideoClip(track.getCount() - 1);
        if (videoClip != null) {
            long diff = totalLength - videoClip.getOutPoint();
            long sampleTrimOut = videoClip.getTrimOut() + diff;//根据视频片段的偏差值设置trimOut
            if (sampleTrimOut <= 0L) {
                sampleTrimOut = 1L;
            }
            if (videoClip.getTrimOut() != sampleTrimOut) {
                videoClip.changeTrimOutPoint(sampleTrimOut, true);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据VideoClip同步片段
     *
     * @param clip 参考视频片段
     * @param info 背景信息
     */
    public void syncClip(VideoClip<?> clip, BackgroundInfo info) {
        //移除当前在相同位置的片段
        int index = clip.getIndex();
        // Replaces the clip already at this index, but never removes the track's last clip. An
        // index at or past that position is a pure insert.
        if (index < track.getCount() - 1) {
            track.remove(index, false);
        }
        // The draft picks the background source path, given the main clip's path.
        String filePath = info.base.getFilePath(clip.getFilePath());
        NvsVideoClip nvsClip = track.addVideo(index, filePath);

        syncBase(clip, nvsClip);

        BackgroundDraft base = info.base;
        // Only type 2 applies blur by blurPercent; smartMatted then also keys out green through
        // the new clip's effect.
        if (base.type == 2) {
            changeClipBlur(nvsClip, base.blurPercent);
            if (info.smartMatted) {
                KeyingController controller = new KeyingController(null, 10, VideoFxFactory.createClipFx(nvsClip), null);
                controller.keying(new ColorBean(Color.GREEN));
            }
        }
    }
}
