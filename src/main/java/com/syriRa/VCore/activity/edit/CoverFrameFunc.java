package com.syriRa.VCore.activity.edit;

import android.app.Activity;

import rx.Observable;
import rx.functions.Func1;

/**
 * Carries the exported video path and the cover path into the cover step. The incoming item is
 * ignored.
 * Each call builds a new cover-extraction Observable for the same video and cover paths.
 */
class CoverFrameFunc implements Func1<Object, Observable<?>> {
    final EditVideoAccelerateActivity activity;
    final EditVideoCountDownActivity countDownActivity;
    final String coverPath;
    final String videoPath;

    /**
     * The argument order is video, then cover. Swapping them would write the frame to the video
     * path.
     */
    CoverFrameFunc(EditVideoAccelerateActivity activity, String videoPath, String coverPath) {
        this.activity = activity;
        this.countDownActivity = null;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    CoverFrameFunc(EditVideoCountDownActivity activity, String videoPath, String coverPath) {
        this.activity = null;
        this.countDownActivity = activity;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    /** The screen the ffmpeg step runs for. */
    Activity context() {
        return activity != null ? activity.self : countDownActivity.activity;
    }

    /** Opens the publish screen of the screen this step belongs to. */
    void publish() {
        if (activity != null) {
            activity.publishVideo(videoPath, coverPath);
        } else {
            countDownActivity.publishCover(videoPath, coverPath);
        }
    }

    @Override
    public Observable<?> call(Object obj) {
        return Observable.create(new CoverFrameOnSubscribe(this));
    }
}
