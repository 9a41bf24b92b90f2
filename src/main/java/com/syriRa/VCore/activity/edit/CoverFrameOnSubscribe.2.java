package com.syriRa.VCore.activity.edit;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs a single ffmpeg step with one length entry: seek to 0, take one frame, write it as an
 * image, overwrite it.
 */
class CoverFrameOnSubscribe implements Observable.OnSubscribe<Object> {

        final CoverFrameFunc func;

        CoverFrameOnSubscribe(CoverFrameFunc func) {
            this.func = func;
        }

        @Override
        public void call(Subscriber<? super Object> subscriber) {
            CoverFrameCallback callback = new CoverFrameCallback(this, subscriber);
            //截取视频第一帧作为封面
            String[][] thumbCommendStr = {
                    {"-ss", "0", "-i", func.videoPath, "-frames", "1", "-f", "image2", "-y", func.coverPath}};
            Float[] lengthArry = new Float[1];
            lengthArry[0] = 1.0F;
            float video_duration = FFmpegUtil.getDurationMillis(func.videoPath) / 1000f;
            FFmpegUtil.executeFfmpegSteps(func.activity.activity, video_duration, thumbCommendStr, lengthArry, callback);
        }
    }
