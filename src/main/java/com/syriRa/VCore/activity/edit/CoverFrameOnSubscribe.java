package com.syriRa.VCore.activity.edit;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs the ffmpeg step that writes the first frame of the exported video as the JPEG cover.
 * A single ffmpeg step with one length entry: seek to 0, take one frame, write it as an image,
 * overwrite it.
 */
class CoverFrameOnSubscribe implements Observable.OnSubscribe<Object> {
    final CoverFrameFunc coverFrameFunc;

    CoverFrameOnSubscribe(CoverFrameFunc coverFrameFunc) {
        this.coverFrameFunc = coverFrameFunc;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        CoverFrameCallback callback = new CoverFrameCallback(this, subscriber);
        // Seeks to 0 s and writes one frame as image2, and -y overwrites any existing cover file.
        //截取视频第一帧作为封面
        String[][] cmds = {new String[]{"-ss", "0", "-i", this.coverFrameFunc.videoPath, "-frames", "1", "-f", "image2", "-y", this.coverFrameFunc.coverPath}};
        Float[] weights = {Float.valueOf(1.0f)};
        // Uses the exported file's own duration, which already reflects the speed change.
        float totalInputDurationInSeconds = FFmpegUtil.getDurationMillis(this.coverFrameFunc.videoPath) / 1000.0f;
        FFmpegUtil.executeFfmpegSteps(this.coverFrameFunc.context(), totalInputDurationInSeconds, cmds, weights, callback);
    }
}
