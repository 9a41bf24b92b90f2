package com.syriRa.VCore.activity.edit;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

import rx.Subscriber;

/**
 * Ends the cover step. The video is published on success and on failure alike, so a failed cover
 * never blocks publishing. Failure completes without emitting.
 */
class CoverFrameCallback extends MovieGeneratorProgressCallback {
    final Subscriber subscriber;
    final CoverFrameOnSubscribe coverFrameOnSubscribe;

    CoverFrameCallback(CoverFrameOnSubscribe coverFrameOnSubscribe, Subscriber subscriber) {
        this.coverFrameOnSubscribe = coverFrameOnSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onFail(int resultCode) {
        // Failure completes without an item. The video is still published with the cover path even
        // if no file was written there.
        ToastUtils2.showShort("封面生成出错");
        // The publish screen opens even without a cover image.
        this.coverFrameOnSubscribe.coverFrameFunc.publish();
        this.subscriber.onCompleted();
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish(File movieFile, float movieTotalTimeInSeconds) {
        this.coverFrameOnSubscribe.coverFrameFunc.publish();
        // Emits one null item, then completes.
        this.subscriber.onNext(null);
        this.subscriber.onCompleted();
    }
}
