/*
 * Consumes the segmentation response for one uploaded photo. It stores the returned image URL on
 * the activity, downloads that image, and passes the bitmap to addResult together with the result
 * list held by the CropUploadCallback. An empty URL, a failed download or a stream error all fall
 * back to the scaled original at resultPath, so each response or error delivers one bitmap.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syriRa.VCore.entity.AliYunCropDataBean;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.observers.DisposableObserver;

// 分割结果的观察者
class CutResultObserver extends DisposableObserver<AliYunCropDataBean> {
    final CropUploadCallback callback;
    final String resultPath;

    CutResultObserver(CropUploadCallback callback, String resultPath) {
        this.callback = callback;
        this.resultPath = resultPath;
    }

    @Override
    public void onNext(AliYunCropDataBean aliYunCropDataBean) {
        // A missing data block and a missing URL are treated alike, and imageUrl is reset to null
        // so an earlier value is not reused.
        if (aliYunCropDataBean.getData() != null && aliYunCropDataBean.getData().getImageURL() != null) {
            callback.photoActivity.imageUrl = aliYunCropDataBean.getData().getImageURL();
        } else {
            callback.photoActivity.imageUrl = null;
        }

        Bitmap bitmap = null;
        // Checks the field just set, so both a null and an empty URL take the fallback.
        if (TextUtils.isEmpty(callback.photoActivity.imageUrl)) {
            ToastUtils2.showShort("抠图失败，换张图试试");
            bitmap = BitmapUtils.loadScaledBitmap(resultPath);
        } else {
            //既然返回成功，那就是裁剪成功了，还没下载到bitmap
            try {
                // A throwing download falls back to the original in the catch below rather than
                // reaching onError.
                bitmap = BitmapUtils.downloadBitmapCached(callback.photoActivity.imageUrl, callback.photoActivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showShort("抠图失败，换张图试试");
                bitmap = BitmapUtils.loadScaledBitmap(resultPath);
            }
        }
        callback.photoActivity.addResult(callback.results, bitmap);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils2.showShort("抠图失败，换张图试试");

        Bitmap loadBitmap = BitmapUtils.loadScaledBitmap(resultPath);
        callback.photoActivity.addResult(callback.results, loadBitmap);
    }

    @Override
    public void onComplete() {
    }
}
