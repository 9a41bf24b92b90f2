/*
 * Lets the user crop an image and hands a resulting path to the static imgCallBack set by start.
 * onCreate decodes a reduced bitmap on an IO thread; when its size differs from the file's real
 * bounds it is saved as a new PNG and srcImgPath switches to that copy, so cropping and cancel
 * results use it. The ratio buttons change the crop mode and swap their icons. Confirm crops and
 * reports a new PNG path, while close, back or a crop error report srcImgPath; each of these paths
 * nulls imgCallBack after calling it, and finish() nulls it as well.
 */
package com.valtara.time3d.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.noober.background.view.BLRadioButton;
import com.valtara.time3d.ModuleAppUtil;
import com.valtara.time3d.R;
import com.valtara.time3d.util.IItemCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;

public class SelectCropImgActivity extends AppCompatActivity implements View.OnClickListener {
    CropImageView cropImageView;
    RadioGroup rg_crop_size_btns;
    BLRadioButton rb_crop_size_free,
            rb_crop_size_9_16,
            rb_crop_size_16_9,
            rb_crop_size_1_1,
            rb_crop_size_4_3,
            rb_crop_size_3_4;
    /**
     * May be replaced during loading by the path of a resized PNG copy.
     */
    String srcImgPath;
    private Disposable loadDisposable;
    /**
     * Static so the callback passed to start reaches the new activity; a later start replaces it,
     * and it is held until cleared.
     */
    public static IItemCallBack<String> imgCallBack;

    /**
     * Sets the mode on the view and gives each ratio button its focus icon when its mode matches
     * and its unfocus icon otherwise, so one of the six icons shows focus for these modes.
     */
    private void setCropMode(CropImageView.CropMode mode) {
        cropImageView.setCropMode(mode);
        rb_crop_size_free.setCompoundDrawablesWithIntrinsicBounds(0, mode == CropImageView.CropMode.FREE ? R.mipmap.time3d_crop_size_free_focus : R.mipmap.time3d_crop_size_free_unfocus,
                0, 0);
        rb_crop_size_9_16.setCompoundDrawablesWithIntrinsicBounds(0, mode == CropImageView.CropMode.RATIO_9_16 ? R.mipmap.time3d_crop_size_9_16_focus : R.mipmap.time3d_crop_size_9_16_unfocus,
                0, 0);
        rb_crop_size_16_9.setCompoundDrawablesWithIntrinsicBounds(0, mode == CropImageView.CropMode.RATIO_16_9 ? R.mipmap.time3d_crop_size_16_9_focus : R.mipmap.time3d_crop_size_16_9_unfocus,
                0, 0);
        rb_crop_size_1_1.setCompoundDrawablesWithIntrinsicBounds(0, mode == CropImageView.CropMode.SQUARE ? R.mipmap.time3d_crop_size_1_1_focus : R.mipmap.time3d_crop_size_1_1_unfocus,
                0, 0);
        rb_crop_size_4_3.setCompoundDrawablesWithIntrinsicBounds(0, mode == CropImageView.CropMode.RATIO_4_3 ? R.mipmap.time3d_crop_size_4_3_focus : R.mipmap.time3d_crop_size_4_3_unfocus,
                0, 0);
        rb_crop_size_3_4.setCompoundDrawablesWithIntrinsicBounds(0, mode == CropImageView.CropMode.RATIO_3_4 ? R.mipmap.time3d_crop_size_3_4_focus : R.mipmap.time3d_crop_size_3_4_unfocus,
                0, 0);
    }

    public static void start(Context context, String imgPath, IItemCallBack<String> callBack) {
        imgCallBack = callBack;
        Intent starter = new Intent(context, SelectCropImgActivity.class);
        starter.putExtra("srcImgPath", imgPath);
        context.startActivity(starter);
    }

    /**
     * Every exit through finish drops the static callback, so it does not outlive the activity.
     */
    @Override
    public void finish() {
        super.finish();
        imgCallBack = null;
    }

    /**
     * Back counts as cancel and reports the current source path, which may be the resized copy.
     */
    @Override
    public void onBackPressed() {
        if (imgCallBack != null) {
            imgCallBack.onCall(srcImgPath);
        }
        imgCallBack = null;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (imgCallBack != null) {
                imgCallBack.onCall(srcImgPath);
            }
            imgCallBack = null;
            finish();
        } else if (v.getId() == R.id.iv_confirm) {
            // Without a receiver no crop is run and the activity just closes.
            if (imgCallBack == null) {
                finish();
            } else {
                // The crop of the source image arrives asynchronously in the callback below.
                cropImageView.crop(Uri.fromFile(new File(srcImgPath)))
                        .execute(new CropCallback() {
                            @Override
                            public void onError(Throwable e) {
                                if (imgCallBack != null) {
                                    imgCallBack.onCall(srcImgPath);
                                }
                                imgCallBack = null;
                                finish();
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // The crop goes to a new PNG in the out cache directory, and that
                                // path is what the callback receives.
                                String dstImgPath = ModuleAppUtil.createFileInOutCacheDir(".png");
                                ImageUtils.saveBitmap(bitmap, dstImgPath, Bitmap.CompressFormat.PNG);
                                if (imgCallBack != null) {
                                    imgCallBack.onCall(dstImgPath);
                                }
                                imgCallBack = null;
                                finish();
                            }
                        });
            }
        } else if (v.getId() == R.id.rb_crop_size_free) {
            setCropMode(CropImageView.CropMode.FREE);
        } else if (v.getId() == R.id.rb_crop_size_9_16) {
            setCropMode(CropImageView.CropMode.RATIO_9_16);
        } else if (v.getId() == R.id.rb_crop_size_16_9) {
            setCropMode(CropImageView.CropMode.RATIO_16_9);
        } else if (v.getId() == R.id.rb_crop_size_1_1) {
            setCropMode(CropImageView.CropMode.SQUARE);
        } else if (v.getId() == R.id.rb_crop_size_4_3) {
            setCropMode(CropImageView.CropMode.RATIO_4_3);
        } else if (v.getId() == R.id.rb_crop_size_3_4) {
            setCropMode(CropImageView.CropMode.RATIO_3_4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time3d_activity_crop_img);
        srcImgPath = getIntent().getStringExtra("srcImgPath");
        cropImageView = findViewById(R.id.iv_bg);
        rg_crop_size_btns = findViewById(R.id.rg_crop_size_btns);
        rb_crop_size_free = findViewById(R.id.rb_crop_size_free);
        rb_crop_size_9_16 = findViewById(R.id.rb_crop_size_9_16);
        rb_crop_size_16_9 = findViewById(R.id.rb_crop_size_16_9);
        rb_crop_size_1_1 = findViewById(R.id.rb_crop_size_1_1);
        rb_crop_size_4_3 = findViewById(R.id.rb_crop_size_4_3);
        rb_crop_size_3_4 = findViewById(R.id.rb_crop_size_3_4);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_confirm).setOnClickListener(this);
        rb_crop_size_free.setOnClickListener(this);
        rb_crop_size_9_16.setOnClickListener(this);
        rb_crop_size_16_9.setOnClickListener(this);
        rb_crop_size_1_1.setOnClickListener(this);
        rb_crop_size_4_3.setOnClickListener(this);
        rb_crop_size_3_4.setOnClickListener(this);


        // Decoding runs on Schedulers.io; observeOn delivers the bitmap to the main thread for the
        // view.
        loadDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                TimingUtils.pushStartTime();
                // Decodes a reduced bitmap from the file, passing 1920 as the size argument.
                Bitmap bitmap = ModuleAppUtil.createSmallBitmap(srcImgPath, 1920);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels,
                // giving the file's real dimensions.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(srcImgPath, options);
                int w = options.outWidth;
                int h = options.outHeight;
                // If the decoded bitmap kept the file's dimensions, the original path is kept;
                // otherwise later crops and cancel results refer to the saved copy so they match
                // the bitmap shown.
                if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                    // 源图片发生了尺寸变化，
                    srcImgPath = ModuleAppUtil.createFileInOutCacheDir(".png");
                    ImageUtils.saveBitmap(bitmap, srcImgPath, Bitmap.CompressFormat.PNG);
                }
                TimingUtils.popAndLog("bmp execute3");
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new DisposableObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The view shows the reduced bitmap, and FREE becomes the initial crop
                        // mode with its icon focused.
                        cropImageView.setImageBitmap(bitmap);
                        setCropMode(CropImageView.CropMode.FREE);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });


    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late decode from setting a bitmap on views of a destroyed activity.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

}
