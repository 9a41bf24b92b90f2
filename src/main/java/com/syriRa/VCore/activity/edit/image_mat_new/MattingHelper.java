/*
 * Sends a local photo, with an access token, to ApiClient.segmentBodyBaidu and turns the returned
 * foreground into a padded PNG in the file cache. It reports the new path, or an empty string on
 * failure, through the callback. The work is a single RxJava chain: the image is prepared, a token
 * is fetched and tagged with the prepared path, the file is read and Base64-encoded for the
 * segmentation call, and the observer then writes, pads and saves the result. The activity is held
 * only weakly, and the callback is still called when the activity is gone.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;

import com.syriRa.VCore.activity.make_ae.actions.MeituTask;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BaiduBodySeqBean;
import com.syriRa.VCore.entity.BaiduTokenBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 扣图操作帮助类
 */
public class MattingHelper {
    /**
     * 扣图
     *
     * @param showProgress 显示进度框
     * @param imagePath    图片本地路径
     * @param callback     回调, imagePath 为 "" 表示失败
     */
    public static void removeBackground(BaseActivity activity, boolean showProgress, String imagePath, VipPermissions.Callback2<String> callback) {
        // Inside the observer only this weak reference is used, so the subscription does not pin
        // the activity. Each use checks it for null.
        WeakReference<BaseActivity> activityRef = new WeakReference<>(activity);
        if (showProgress) activity.showProgressWithMessageCancelable(false, "正在抠图");

        MeituTask.prepareImage(imagePath).flatMap(new Function<String, ObservableSource<BaiduTokenBean>>() {
            @Override
            public ObservableSource<BaiduTokenBean> apply(final String s) throws Exception {
                // The filter always returns true. It exists only to copy the prepared path s onto
                // the token bean, so the next step can read both the token and the file from one
                // value.
                return ApiClient.getBaiduToken().filter(new Predicate<BaiduTokenBean>() {
                    @Override
                    public boolean test(BaiduTokenBean baiduTokenBean) throws Exception {
                        baiduTokenBean.setExtraImgPath(s);
                        return true;
                    }
                });
            }
        }).flatMap(new Function<BaiduTokenBean, ObservableSource<BaiduBodySeqBean>>() {
            @Override
            public ObservableSource<BaiduBodySeqBean> apply(BaiduTokenBean baiduTokenBean) throws Exception {
                // The whole prepared file is read in one call, with the buffer sized from
                // available(). An IOException thrown here ends the chain in onError.
                FileInputStream inputStream = new FileInputStream(baiduTokenBean.getExtraImgPath());
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                // Base64.DEFAULT inserts line breaks into the encoded text, and this text is
                // passed on together with the access token.
                String base64 = Base64.encodeToString(buffer, Base64.DEFAULT);

                return ApiClient.segmentBodyBaidu(baiduTokenBean.getAccess_token(), base64);
            }
        }).subscribe(new DisposableObserver<BaiduBodySeqBean>() {
            @Override
            public void onNext(BaiduBodySeqBean baiduBodySeqBean) {
                // An empty or null foreground counts as failure: the progress is closed and the
                // callback gets "", the same signal that onError and the IOException branch use.
                if (TextUtils.isEmpty(baiduBodySeqBean.getForeground())) {
                    final BaseActivity baseActivity = activityRef.get();
                    if (baseActivity != null && showProgress) baseActivity.dismissProgress();
                    if (callback != null) callback.call("");
                    return;
                }

                // The decoded foreground is first written to a cache file so that
                // decodeRotatedBitmap can read it from disk. A second cache file holds the padded
                // result.
                byte[] fb = Base64.decode(baiduBodySeqBean.getForeground(), Base64.DEFAULT);
                String cacheFile = DirectoryManager.getFileCachePathFor(".png");
                try {
                    try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                        fos.write(fb);
                    }

                    Bitmap originPhoto = BitmapUtils.decodeRotatedBitmap(cacheFile);

                    // 四周留出 20% 的透明边距
                    Bitmap newPhoto = Bitmap.createBitmap((int) (originPhoto.getWidth() * 1.4f), (int) (originPhoto.getHeight() * 1.4f), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newPhoto);
                    // The image is drawn at 20% of its own size. For a 500×300 foreground, the
                    // canvas is 700×420 and the image lands at (100, 60), leaving 100 px left and
                    // right and 60 px top and bottom. The int casts drop any fractional size.
                    canvas.drawBitmap(originPhoto, originPhoto.getWidth() * 0.2f, originPhoto.getHeight() * 0.2f, null);
                    originPhoto.recycle();

                    String cacheFile2 = DirectoryManager.getFileCachePathFor(".png");
                    ImageUtils.save(newPhoto, cacheFile2, Bitmap.CompressFormat.PNG, true);
                    // On success the callback receives the padded file's path. The progress is
                    // closed by the finally block rather than here.
                    if (callback != null) callback.call(cacheFile2);
                } catch (IOException e) {
                    e.printStackTrace();
                    final BaseActivity baseActivity = activityRef.get();
                    if (baseActivity != null) {
                        if (showProgress) baseActivity.dismissProgress();

                        ToastUtils2.showShort(e.getMessage());
                    }
                    if (callback != null) callback.call("");
                } finally {
                    final BaseActivity baseActivity = activityRef.get();
                    if (baseActivity != null) {
                        if (showProgress) baseActivity.dismissProgress();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("抠图抠像失败：" + e.getMessage());
                final BaseActivity baseActivity = activityRef.get();
                if (baseActivity != null) {
                    ToastUtils2.showShort("抠图失败");
                    if (showProgress) baseActivity.dismissProgress();
                }
                if (callback != null) callback.call("");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
