/*
 * Performs the upload for EffectTask. It reports 5 percent and configures the OSS client with the
 * token. It then picks a new object key under effect_ve that keeps the source extension and scales
 * the poll limit for long videos. Finally it starts the upload, whose callback completes the
 * stream.
 */
package com.syriRa.VCore.activity.sxve.cloud;

import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.OssBean;
import com.syrira.common.utils.util.FileUtils;
import com.syrira.common.utils.util.ImageUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class OssUploadSubscriber implements ObservableOnSubscribe<String> {
    final OssUploadStep uploadStep;
    final OssBean ossBean;

    OssUploadSubscriber(OssUploadStep uploadStep, OssBean ossBean) {
        this.uploadStep = uploadStep;
        this.ossBean = ossBean;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // 上传开始，进度5%
        uploadStep.tokenStep.effectTask.reportProgress(5);
        OssTransferUtil.initClient(BaseApplication.getInstance(), ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(), ossBean.getEndpoint(), ossBean.getSecurityToken());
        String name = FFmpegUtil.generateFileName() + "." + FileUtils.getFileExtension(uploadStep.source);
        // The key is stored on the task, and the same name is reused by OssUploadCallback to build
        // the public URL.
        uploadStep.tokenStep.effectTask.remoteKey = "effect_ve" + "/" + name;
        if (!ImageUtils.isImage(uploadStep.source)) {
            // 视频
            int duration = FFmpegUtil.getDurationMillis(uploadStep.source);
            // Videos longer than ten seconds raise the poll limit in proportion to their length. A
            // 25-second video turns 200 into 200*25000/10000 = 500, while shorter videos and
            // images keep the default.
            if (duration > 10 * 1000) {
                uploadStep.tokenStep.effectTask.maxPollCount = (int) (uploadStep.tokenStep.effectTask.maxPollCount * 1f * duration / (10 * 1000));
            }
        }
        OssTransferUtil.uploadObject(ossBean.getBucketName(), uploadStep.tokenStep.effectTask.remoteKey, uploadStep.source,
                new OssUploadCallback(this, name, emitter));
    }
}
