/*
 * Bridges OSS upload callbacks into an RxJava emitter. Success emits the object's URL, failure
 * emits an ApiException with code 310, and progress is ignored.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.net.ApiException;

import io.reactivex.ObservableEmitter;

class OssUploadListener implements OssTransferUtil.UploadCallback {
    final OssUploadSubscriber subscriber;
    final String fileName;
    final ObservableEmitter emitter;

    OssUploadListener(OssUploadSubscriber subscriber, String fileName, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.fileName = fileName;
        this.emitter = emitter;

    }

    @Override
    public void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
    }

    @Override
    public void onUploadSuccess(String url) {
        String domain = subscriber.ossBean.getEndpoint().substring(7);
        String urlStr = "http://" + subscriber.ossBean.getBucketName() + "." + domain + "/cut_out_everything/" + fileName;
        emitter.onNext(urlStr);
        emitter.onComplete();
    }

    @Override
    public void onUploadFail(String reason) {
        emitter.onError(new ApiException(310, "图片上传失败"));
        emitter.onComplete();
    }
}
