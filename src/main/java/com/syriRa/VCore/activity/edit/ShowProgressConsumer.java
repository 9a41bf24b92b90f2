/*
 * Runs when a segment's stream is subscribed and posts a ProgressPostRunnable to the main looper,
 * so the progress UI is updated on the main thread whatever thread the subscription happens on.
 */
package com.syriRa.VCore.activity.edit;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class ShowProgressConsumer implements Consumer<Disposable> {

    final PreviewFunction previewFunction;

    ShowProgressConsumer(PreviewFunction previewFunction) {
        this.previewFunction = previewFunction;
    }

    @Override
    public void accept(Disposable disposable) throws Exception {
        new Handler(Looper.getMainLooper()).post(new ProgressPostRunnable(this));
    }
}
