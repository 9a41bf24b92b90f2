/*
 * RxJava step that, when the previous stage emits, starts the scribe stream for the segment at
 * index. Index and total are read later by ProgressPostRunnable to compute the percentage shown.
 */
package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.view.scribe.bean.Scribe;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

class PreviewFunction implements Function<Boolean, ObservableSource<Boolean>> {

    final EditVideoScribeActivity activity;
    final Scribe scribe;
    final int index;
    final int total;

    PreviewFunction(EditVideoScribeActivity activity, Scribe scribe, int index, int total) {
        this.activity = activity;
        this.scribe = scribe;
        this.index = index;
        this.total = total;
    }

    @Override
    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
        // doOnSubscribe makes the progress update fire when this stream is subscribed, not when
        // apply returns.
        return activity.createScribeObservable(scribe, index).doOnSubscribe(new ShowProgressConsumer(this));
    }


}
