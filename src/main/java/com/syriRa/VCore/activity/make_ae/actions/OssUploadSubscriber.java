/*
 * Performs the upload on subscription. It sets up the OSS client with the token's credentials and
 * uploads the image under cut_out_everything/ with a generated file name. OssUploadListener does
 * the emitting.
 */
package com.syriRa.VCore.activity.make_ae.actions;

import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.OssBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class OssUploadSubscriber implements ObservableOnSubscribe<String> {
    final OssUploadMapper mapper;
    final OssBean ossBean;

    OssUploadSubscriber(OssUploadMapper mapper, OssBean bean) {
        this.mapper = mapper;
        ossBean = bean;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        OssTransferUtil.initClient(BaseApplication.getInstance(), ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(), ossBean.getEndpoint(), ossBean.getSecurityToken());
        // The same key is given to the listener, so the URL it builds points at this object.
        String objectKey = FFmpegUtil.generateFileName();
        OssTransferUtil.uploadObject(ossBean.getBucketName(), "cut_out_everything/" + objectKey, mapper.imagePath, new OssUploadListener(OssUploadSubscriber.this, objectKey, emitter));
    }
}
