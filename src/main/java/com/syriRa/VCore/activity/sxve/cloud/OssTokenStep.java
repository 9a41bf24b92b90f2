/*
 * First effect step after source preparation: it fetches an OSS token and hands it, together with
 * the prepared media path, to OssUploadStep, so the stream yields the uploaded file's URL.
 */
package com.syriRa.VCore.activity.sxve.cloud;

import com.syriRa.VCore.net.ApiClient;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class OssTokenStep implements Function<String, ObservableSource<String>> {
    final EffectTask effectTask;

    OssTokenStep(EffectTask task) {
        this.effectTask = task;
    }

    @Override
    public ObservableSource<String> apply(String originalMediaPath) throws Exception {
        return ApiClient.getOssToken().flatMap(new OssUploadStep(this, originalMediaPath));
    }
}
