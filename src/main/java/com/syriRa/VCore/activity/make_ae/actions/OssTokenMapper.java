/*
 * Turns a local image path into the public URL of its uploaded copy by fetching an OSS token and
 * chaining OssUploadMapper with that path.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import com.syriRa.VCore.net.ApiClient;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class OssTokenMapper implements Function<String, ObservableSource<String>> {
    OssTokenMapper(CutoutTask task) {
    }

    @Override
    public ObservableSource<String> apply(String path) throws Exception {
        return ApiClient
                .getOssToken()
                .flatMap(new OssUploadMapper(OssTokenMapper.this, path));
    }
}
