/*
 * Handles the outcome of uploading the picked photo for cutout. On success it builds the object's
 * URL from the bucket, endpoint and object name, requests segmentation, and hands the response to
 * a CutResultObserver. On failure it shows a toast and passes the scaled original to the
 * activity's addResult, so the picker still returns an image.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.graphics.Bitmap;

import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

// 上传OSS后的回调
class CropUploadCallback implements OssTransferUtil.UploadCallback {
    final SelectMatissePhotoActivity photoActivity;
    final String objectName;
    final List results;
    /**
     * Local path of the original photo, used by every fallback; the uploaded file is the
     * compressed copy.
     */
    final String sourcePath;

    CropUploadCallback(SelectMatissePhotoActivity activity, String objectName, List results, String sourcePath) {
        this.photoActivity = activity;
        this.objectName = objectName;
        this.results = results;
        this.sourcePath = sourcePath;
    }

    @Override
    public void onUploadSuccess(String imageURL) {
        final String endpoint = photoActivity.ossBean.getEndpoint().substring(7);
        // 上传成功后，分割图片背景
        ApiClient.segmentAliyun("SegmentCommonImage", "http://" + photoActivity.ossBean.getBucketName() + "." + endpoint + "/" + objectName)
                .subscribe(new CutResultObserver(this, sourcePath));
    }

    @Override
    public void onUploadFail(String failMsg) {
        ToastUtils2.showShort("抠图失败，换张图试试");
        Bitmap loadBitmap = BitmapUtils.loadScaledBitmap(sourcePath);
        photoActivity.addResult(results, loadBitmap);
    }

    @Override
    public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
    }
}
