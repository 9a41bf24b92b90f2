/*
 * Lets the user pick photos and returns their local paths through a static callback. onCreate
 * reads the launch extras, and openMatisse starts both a storage-token request and the picker. On
 * return, plain picks are scaled and saved to the cache, while GIFs are passed through unchanged.
 * When the picker reports that crop is enabled, the first photo is compressed and uploaded on an
 * io thread, and CropUploadCallback and CutResultObserver finish by calling addResult. A delivery
 * clears the callback and finishes the activity; a cancelled pick reports
 * selectNothingAndFinishActivity instead.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.make_ae.actions.MeituTask;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SelectMatissePhotoActivity extends BaseActivity {
    private final Activity activity = this;

    private String tip = "";
    /**
     * Static so the launching screen can register it before the activity exists. It is shared by
     * every instance and set to null once used, so it is not called again.
     */
    private static PhotoPickCallback pickCallback;
    private int maxSelectable = 1;//选择多张图,1就是单选
    /**
     * Storage credentials from openMatisse. This stays null until the token request emits, and
     * stays null if that request fails, in which case prepareUpload skips the upload.
     */
    OssBean ossBean;
    /**
     * Written by CutResultObserver with the cutout URL, or null when the service returned none.
     */
    String imageUrl;
    private FromType fromType;
    /**
     * Compressed copy made by prepareUpload; uploadToOss uploads it, while fallbacks still load
     * the original path.
     */
    private String processedPath; // 上传用的文件路径
    private boolean cropEnabled; // 是否开启裁剪
    /** 更新结果集合，将image的路径加入到集合中并通知刷新 */
    final void addResult(List<String> result, Bitmap bitmap) {
        result.add(BitmapUtils.saveBitmapToCache(bitmap));
        // addResult can run on the io thread used for crop uploads, so the progress dialog is
        // dismissed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });

        // After delivery the callback is cleared and the screen closes, so later calls only append
        // to the list.
        if (pickCallback != null && result.size()>0) {
            pickCallback.onPhotosSelected(result);
            pickCallback = null;
            finish();
        }
    }

    private void prepareUpload(List<String> result, String path) {
        // Needs the credentials fetched in openMatisse. Delivers the scaled original when they
        // have not arrived.
        if (ossBean == null) {
            addResult(result, BitmapUtils.loadScaledBitmap(path));
            return;
        }
        // The compressed file is what gets uploaded, while the original path is passed on for
        // fallbacks.
        String jpegPath = MeituTask.compressImage(path);
        processedPath = jpegPath;
        uploadToOss(result, path);
    }

    /** 使用阿里云OSS进行裁剪（上传、分割、下载） */
    private void uploadToOss(List<String> result, String path) {
        // The client is initialised with the current credentials before each upload.
        OssTransferUtil.initClient(this, ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(), ossBean.getEndpoint(), ossBean.getSecurityToken());
        try {
            // 上传到cut_out_everything前缀
            String objectName = "cut_out_everything/" + System.currentTimeMillis() +
                    ((int) ((Math.random() * 9 + 1) * 1000));

            OssTransferUtil.uploadObject(ossBean.getBucketName(), objectName, processedPath,
                    new CropUploadCallback(this, objectName, result, path));
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap loadBitmap = BitmapUtils.loadScaledBitmap(path);
            addResult(result, loadBitmap);
            ToastUtils2.showShort("抠图失败，换张图试试");
        }
    }

    // 在后台线程准备并上传
    private void uploadInBackground(final List result, final String path, ObservableEmitter emitter) throws Exception {
        // The emitter is not used, since results leave through addResult. A thrown exception
        // reaches the subscriber's error handler in onActivityResult.
        prepareUpload(result, path);
    }

    private void openMatisse() {
        // The token request and the picker start together. If the user returns before the token
        // arrives, prepareUpload falls back to the original. Errors are ignored, which leaves
        // ossBean null.
        ApiClient.getOssToken().subscribe(new DisposableObserver<OssBean>() {
            @Override
            public void onNext(OssBean value) {
                if (value != null) {
                    ossBean = value;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        // fromType is null when the activity was started through startPhotoPick; the result comes
        // back under request code 111.
        Matisse.from(activity)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)//显示选择的数字序号
                .maxSelectable(maxSelectable)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .tipString(tip)
                .isCrop(fromType)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(111);
    }

    /** 启动选图界面，不传裁剪类型 */
    public static void startPhotoPick(Context context, int mMaxSelectable, String tip, PhotoPickCallback pickCallback) {
        // Stored statically before launch because the callback object cannot travel inside the
        // Intent.
        SelectMatissePhotoActivity.pickCallback = pickCallback;
        Intent intent = new Intent(context, SelectMatissePhotoActivity.class);
        intent.putExtra("mMaxSelectable", mMaxSelectable);
        intent.putExtra("tip", tip);
        context.startActivity(intent);
    }

    /**
     * 启动选图界面（带裁剪功能）
     * @param context 上下文
     * @param mMaxSelectable 最大可选数量
     * @param tipString 提示文字
     * @param fromType 裁剪类型
     * @param pickCallback 选择结束的回调接口
     */
    public static void startCropPick(Context context, int mMaxSelectable, String tipString, FromType fromType, PhotoPickCallback pickCallback) {
        SelectMatissePhotoActivity.pickCallback = pickCallback;
        Intent intent = new Intent(context, SelectMatissePhotoActivity.class);
        intent.putExtra("mMaxSelectable", mMaxSelectable);
        // Put as a Serializable extra under the key isCrop and read back in onCreate.
        intent.putExtra("isCrop", fromType);
        intent.putExtra("tip", tipString);
        context.startActivity(intent);
    }

    /**
     * 选择结束的回调接口
     */
    public interface PhotoPickCallback {
        /**
         * Receives local file paths: cached copies for still images, and the original path for
         * GIFs.
         */
        void onPhotosSelected(List<String> results);

        /**
         * Called when the picker is cancelled, or when crop processing fails with no image to
         * return.
         */
        void selectNothingAndFinishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    if (data != null) {
                        // Crop mode comes from the picker's result, not from fromType. Without
                        // data the field keeps its previous value, which is false for a new
                        // instance.
                        cropEnabled = data.getBooleanExtra("extra_result_CROP_enable", false);
                    }
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    if (mSelected == null) return;

                    List result = new ArrayList<>();

                    if (!cropEnabled) {
                        for (Uri uri : mSelected) {
                            String path = PathUtils.getPath(this, uri);
                            String suffix = "." + FileUtils2.getFileExtension(path);
                            Log.e("SelectPhotoActivity", "path: " + path);
                            // GIF files are returned by their original path rather than re-encoded
                            // through a bitmap.
                            if (BitmapUtils.isGifType(path)) {
                                result.add(path);
                                continue;
                            }

                            // Other images are downscaled and saved to the cache, and the cached
                            // path replaces the original in the results.
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(path);
                            String bmpPath = BitmapUtils.saveBitmapToCache(bitmap);
                            result.add(bmpPath);
                        }
                        // Delivers only when something was added, so an empty selection leaves the
                        // activity open.
                        if (pickCallback != null && result.size()>0) {
                            pickCallback.onPhotosSelected(result);
                            pickCallback = null;
                            finish();
                        }
                    } else {
                        //裁剪，使用OSS
                        showProgress();
                        // Crop mode processes only the first selected photo.
                        final String path = PathUtils.getPath(this, mSelected.get(0));
                        // The chain runs on an io thread. The next handler is empty because
                        // results go through addResult; only the error handler does work.
                        Observable.create(emitter -> {
                            uploadInBackground(result, path, emitter);
                        }).subscribeOn(Schedulers.io())
                                .subscribe(o -> {
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    try {
                                        // Falls back to the scaled original first.
                                        addResult(result, BitmapUtils.loadScaledBitmap(path));
                                    } catch (Exception e) {
                                        // No original to fall back on, e.g. the path is null:
                                        // close as if nothing was picked.
                                        runOnUiThread(() -> {
                                            dismissProgress();
                                            if (pickCallback != null) pickCallback.selectNothingAndFinishActivity();
                                            pickCallback = null;
                                            finish();
                                        });
                                    }
                                });
                    }
                    break;

                case 1001:
                    // The list stored under videoFinalPath is delivered as the results.
                    ArrayList<String> videoPath = data.getStringArrayListExtra("videoFinalPath");
                    if (videoPath != null && pickCallback != null && videoPath.size()>0) {
                        pickCallback.onPhotosSelected(videoPath);
                        pickCallback = null;
                        finish();
                    }
                    break;
            }
        } else {
            // Any non-OK result code, such as backing out of the picker, reports an empty pick and
            // closes.
            if (pickCallback != null) pickCallback.selectNothingAndFinishActivity();
            pickCallback = null;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_media);
        // Single selection is the default, and fromType stays null when the isCrop extra is
        // absent.
        maxSelectable = getIntent().getIntExtra("mMaxSelectable", 1);
        fromType = (FromType) getIntent().getSerializableExtra("isCrop");
        tip = getIntent().getStringExtra("tip");
        // The picker opens immediately, so this activity only hosts its result.
        openMatisse();
    }
}
