/*
 * Shows an image in a crop view and lets the user choose a crop area, either at a fixed ratio from
 * the intent or with ratio buttons. For a video file, the image comes from
 * BitmapUtils.loadEditBitmap. A still image is first decoded in the background into a copy at
 * tempImagePath. On confirm there are two paths, chosen by backResult. Without backResult, the
 * crop rectangle is posted on EventBus, as code 553 or 374 depending on useBackups, and the
 * activity finishes. With backResult, the image is cropped, saved as a JPEG at tempImagePath, and
 * that path is returned as the activity result. start and startForResult build the intent whose
 * extras onCreate reads.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.bitmap.BitmapLoadCallback;
import com.syrira.common.utils.util.bitmap.BitmapLoader;
import com.syrira.common.utils.util.bitmap.LoadedImageInfo;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity can also be opened through this ARouter path; in every case the extras read in
 * onCreate decide how it behaves.
 */
@Route(path = "/app/cropImage")
public class SelectCropAreaActivity extends BaseActivity {
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.rb_crop_size_free)
    RadioButton rbCropSizeFree;
    @BindView(R.id.rb_crop_size_9_16)
    RadioButton rbCropSize916;
    @BindView(R.id.rb_crop_size_16_9)
    RadioButton rbCropSize169;
    @BindView(R.id.rb_crop_size_1_1)
    RadioButton rbCropSize11;
    @BindView(R.id.rb_crop_size_4_3)
    RadioButton rbCropSize43;
    @BindView(R.id.rb_crop_size_3_4)
    RadioButton rbCropSize34;
    @BindView(R.id.rg_crop_size_btns)
    RadioGroup rgCropSizeBtns;
    /**
     * filePath is replaced by the decoded copy's path once an image loads. onCreate assigns
     * tempImagePath. A cropRatio of 0 or below means free aspect.
     */
    private String filePath;
    private String tempImagePath;
    private float cropRatio;
    /**
     * Neither start method puts this extra, so it stays false unless the launching intent adds it;
     * it only chooses the event code in finishWithCrop.
     */
    private boolean useBackups;
    /**
     * True sends the cropped file back as an activity result; false posts only the crop rectangle
     * on EventBus.
     */
    private boolean backResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
        ButterKnife.bind(this);

        setLeftClickListener(null);
        setTitleText("裁剪");
        // The confirm icon on the right of the title bar is the only path to finishWithCrop.
        setRightIcon(R.mipmap.icon_ok,this::onConfirmClicked,R.color.colorAccent);

        filePath = getIntent().getStringExtra("filePath");
        useBackups = getIntent().getBooleanExtra("useBackups", false);
        backResult = getIntent().getBooleanExtra("backResult", false);
        cropRatio = getIntent().getFloatExtra("cropRatio", 0);

        if(getIntent().hasExtra("filePath")){
            filePath = getIntent().getStringExtra("filePath");
        }

        if(getIntent().hasExtra("cropRatio")){
            cropRatio = getIntent().getFloatExtra("cropRatio", 0);
        }

        if(getIntent().hasExtra("backResult")){
            backResult = getIntent().getBooleanExtra("backResult", false);
        }

        //已指定画幅时隐藏比例选择按钮
        rgCropSizeBtns.setVisibility(cropRatio>0? View.GONE :View.VISIBLE);

        // The file name includes the current time in milliseconds, so each activity instance
        // writes its own file under the cache download folder.
        tempImagePath = getCacheDir()+File.separator+"download"+File.separator+System.currentTimeMillis()+"tmp_img.jpg";
        // Video paths skip the existence check and load a bitmap synchronously.
        if(SelectMediaActivity.isVideoFile(filePath)){
            setupCropView(BitmapUtils.loadEditBitmap(this, filePath));
        } else {
            // An empty or missing path only shows a toast; the activity stays open with an empty
            // crop view.
            if(TextUtils.isEmpty(filePath)||!new File(filePath).exists()){
                ToastUtils2.showShort("素材异常");
                return;
            }
            try {   //取不超过最大位图尺寸的偶数
                // Worked example: a maximum of 4097 gives 2048 here, and size * 2 is 4096, so the
                // decode bound is never odd.
                int size = BitmapLoader.calculateMaxBitmapSize(this) / 2;
                BitmapLoader.decodeBitmapInBackground(this, Uri.fromFile(new File(filePath)), Uri.fromFile(new File(tempImagePath)), size * 2, size * 2, new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, LoadedImageInfo imageInfo, String path) {
                        filePath = path;
                        // The crop view and ratio buttons are configured only here, after decoding
                        // finishes, so ratio choices before then have no listener.
                        setupCropView(bitmap);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // On failure no bitmap is set, so the crop view stays empty.
                        Log.e(TAG, "onFailure: setImageUri", exception);
                        ToastUtils2.showShort("素材异常");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showShort("素材异常");
            }
        }
    }

    private void onConfirmClicked(View view){
        finishWithCrop();
    }

    /**
     * Makes sure the cache download folder exists, deletes any earlier file at tempImagePath, and
     * writes the bitmap there as JPEG at quality 80. Returns the compress result, or false if
     * opening or writing the stream throws.
     */
    private boolean saveBitmap(Context ctx,Bitmap bm) {
        String dirPath = ctx.getCacheDir() + File.separator + "download" + File.separator;
        File dirFile = new File(dirPath);
        //检测目录是否存在
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(tempImagePath);
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            // compress may return false; the stream is still flushed and closed, and the scanner
            // broadcast is still sent.
            boolean completed = bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            //通知相册更新
            ctx.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", android.net.Uri.fromFile(myCaptureFile)));
            return completed;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setupCropView(Bitmap decodeFile){
        // A positive ratio is turned into a rectangle for this bitmap, and its width and height
        // become the custom aspect; otherwise the frame starts free.
        if(cropRatio >0){
            Rect ratio = AVFileEditor.computeCropRect(decodeFile, cropRatio);
            cropImageView.setCustomRatio(ratio.width(), ratio.height());
        }else {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        }

        // With a fixed ratio the group is hidden, so this listener only matters in free mode.
        rgCropSizeBtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_crop_size_16_9:
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                        break;
                    case R.id.rb_crop_size_3_4:
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                        break;
                    case R.id.rb_crop_size_4_3:
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                        break;
                    case R.id.rb_crop_size_9_16:
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                        break;
                    case R.id.rb_crop_size_free:
                        cropImageView.setCropMode(CropImageView.CropMode.FREE);
                        break;
                    case R.id.rb_crop_size_1_1:
                        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                        break;
                    default:
                        break;
                }
            }
        });
        // The bitmap is set after the crop mode so the frame is laid out with the chosen aspect.
        cropImageView.setImageBitmap(decodeFile);

    }

    /**
     * backResult stays false, so the crop rectangle is delivered only through EventBus; a
     * cropRatio of 0 or less allows free cropping.
     */
    public static void start(Activity ctx, String filePath,
                             float cropRatio//按指定裁截画幅，传进来
                             ) {
        //不返回结果，裁剪区域通过EventBus发送

        Intent intent = new Intent((Context) ctx, SelectCropAreaActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("cropRatio", cropRatio);
        ctx.startActivity(intent);
    }

    /**
     * With backResult true the caller reads "imgPath" and, on a successful crop, "resFilePath" in
     * onActivityResult. With false, no result is set, so the caller gets RESULT_CANCELED.
     */
    public static void startForResult(Activity ctx, String filePath, float cropRatio, boolean backResult,
                                      int requestCode) {
        Intent intent = new Intent(ctx, SelectCropAreaActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("cropRatio", cropRatio);
        intent.putExtra("backResult", backResult);
        ctx.startActivityForResult(intent, requestCode);
    }

    public void finishWithCrop(){
        // Guards against a call after the views were unbound.
        if (cropImageView == null) {
            return;
        }
        if (!backResult) {
            RectF r = cropImageView.getActualCropRect();
            BaseEvent notifyEvent =
                    useBackups ? new NotifyEvent(553) : new NotifyEvent(374);
            // The float edges are truncated to int, so 10.7 becomes 10.
            notifyEvent.getData().putParcelable("cropRect", new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
            EventBus.getDefault().post(notifyEvent);
            finish();
        } else {
            Intent result = new Intent();
            // A missing source still returns RESULT_OK, with an empty imgPath and no resFilePath;
            // callers must treat an empty string as failure.
            if(!new File(filePath).exists()){
                result.putExtra("imgPath", "");
                setResult(RESULT_OK, result);
                finish();
            }else {
            // Cropping runs asynchronously on filePath, which points to the decoded copy for still
            // images, and finishes the activity only in the callbacks.
            this.cropImageView.crop(Uri.fromFile(new File(filePath))).execute(new
                    CropCallback() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    result.putExtra("imgPath", "");
                    setResult(RESULT_OK, result);
                    finish();
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The cropped bitmap overwrites tempImagePath, and both extras get that path
                    // or an empty string when saving failed.
                    boolean saveBitmap = saveBitmap(SelectCropAreaActivity.this,bitmap);
                    result.putExtra("imgPath", saveBitmap ? tempImagePath : "");
                    result.putExtra("resFilePath", saveBitmap ? tempImagePath : "");
                    setResult(RESULT_OK, result);
                    finish();
                }

            });
            }
        }
    }
}
