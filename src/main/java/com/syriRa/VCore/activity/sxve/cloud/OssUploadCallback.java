/*
 * Turns OSS upload callbacks into stream events for EffectTask. Progress is mapped into the 5–25
 * band, success emits the object's URL under effect_ve and completes, and failure emits an
 * ApiException with code 1.
 */
package com.syriRa.VCore.activity.sxve.cloud;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.net.ApiException;

import io.reactivex.ObservableEmitter;

class OssUploadCallback implements OssTransferUtil.UploadCallback {
    final String fileName;
    final ObservableEmitter emitter;
    final OssUploadSubscriber subscriber;


    OssUploadCallback(OssUploadSubscriber subscriber, String fileName, ObservableEmitter emitter) {
        this.subscriber = subscriber;
        this.fileName = fileName;
        this.emitter = emitter;
    }

    @Override
    public void onUploadSuccess(String key) {
        // 上传成功，进度25%
        subscriber.uploadStep.tokenStep.effectTask.reportProgress(25);
        // The URL is built from the bucket name as a host prefix, the endpoint minus its first
        // seven characters, and the same effect_ve folder and name that OssUploadSubscriber used
        // as the key.
        String endPoint = subscriber.ossBean.getEndpoint().substring(7);
        String oosUrl = "http://" + subscriber.ossBean.getBucketName() + "." + endPoint + "/" + "effect_ve" + "/" + fileName;
        emitter.onNext(oosUrl);
        emitter.onComplete();
    }

    @Override
    public void onUploadFail(String errorMessage) {
        emitter.onError(new ApiException(1, "视频上传失败"));
        emitter.onComplete();
    }

    @Override
    public void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度（5%-25%）
        int progress = (int) (5 + 20 * currentSize / totalSize);
        // The arithmetic is done in long. For example, 512 of 1024 bytes gives 5 + 20*512/1024 =
        // 15.
        subscriber.uploadStep.tokenStep.effectTask.reportProgress(progress);
    }
}
