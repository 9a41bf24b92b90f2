/*
 * Receives the OSS token and stores it on the owning EffectTask. It then returns a stream that
 * performs the upload through OssUploadSubscriber and emits the uploaded URL.
 */
package com.syriRa.VCore.activity.sxve.cloud;

import com.syriRa.VCore.entity.OssBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class OssUploadStep implements Function<OssBean, ObservableSource<String>> {
    final String source;
    final OssTokenStep tokenStep;


    OssUploadStep(OssTokenStep tokenStep, String originalMediaPath) {
        this.tokenStep = tokenStep;
        this.source = originalMediaPath;
    }

    @Override
    public ObservableSource<String> apply(OssBean ossBean) throws Exception {
        tokenStep.effectTask.ossBean = ossBean;
        // Subscribing on the io scheduler keeps the upload off the thread that delivered the
        // token.
        return Observable.create(new OssUploadSubscriber(this, ossBean))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());

    }
}
