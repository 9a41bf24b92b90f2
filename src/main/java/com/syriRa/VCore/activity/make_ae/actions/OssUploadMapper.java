/*
 * For each OSS token received, creates an Observable that uploads the stored image path when
 * subscribed and emits its URL.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import com.syriRa.VCore.entity.OssBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class OssUploadMapper implements Function<OssBean, ObservableSource<String>> {

    /**
     * Local file to upload, read by OssUploadSubscriber.
     */
    final String imagePath;


    OssUploadMapper(OssTokenMapper mapper, String path) {
        imagePath = path;

    }

    @Override
    public ObservableSource<String> apply(OssBean ossBean) throws Exception {
        return Observable.create(new OssUploadSubscriber(OssUploadMapper.this, ossBean));
    }

}
