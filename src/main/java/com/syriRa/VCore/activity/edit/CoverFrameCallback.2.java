package com.syriRa.VCore.activity.edit;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

import rx.Subscriber;

/**
 * Passes the cover extraction result to the Rx subscriber. Both outcomes open the publish screen;
 * failure completes without emitting.
 */
class CoverFrameCallback extends MovieGeneratorProgressCallback {

        final CoverFrameOnSubscribe onSubscribe;
        final Subscriber subscriber;

        CoverFrameCallback(CoverFrameOnSubscribe onSubscribe, Subscriber subscriber) {
            this.onSubscribe = onSubscribe;
            this.subscriber = subscriber;
        }

        @Override
        public void onBegin() {

        }

        @Override
        public void onProgress(float f) {

        }

        @Override
        public void onFinish(File file, float f) {
            onSubscribe.func.activity.publishCover(onSubscribe.func.videoPath, onSubscribe.func.coverPath);
            subscriber.onNext(null);
            subscriber.onCompleted();
        }

        @Override
        public void onFail(int i) {
            ToastUtils2.showShort("封面生成出错");
            // The publish screen opens even without a cover image.
            onSubscribe.func.activity.publishCover(onSubscribe.func.videoPath, onSubscribe.func.coverPath);
            subscriber.onCompleted();
        }
    }
