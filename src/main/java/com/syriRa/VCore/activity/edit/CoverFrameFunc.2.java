package com.syriRa.VCore.activity.edit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the upstream value. Each call builds a new cover-extraction Observable for the same
 * video and cover paths.
 */
class CoverFrameFunc implements Func1<Object, Observable<?>> {

        final EditVideoCountDownActivity activity;
        final String videoPath, coverPath;

        CoverFrameFunc(EditVideoCountDownActivity activity, String videoPath, String coverPath) {
            this.activity = activity;
            this.videoPath = videoPath;
            this.coverPath = coverPath;
        }

        @Override
        public Observable<?> call(Object o) {
            return Observable.a(new CoverFrameOnSubscribe(this));
        }
    }
