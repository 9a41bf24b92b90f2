/*
 * Lets the user rotate the editor's current original image in 90° steps and write the result back
 * over the file. onCreate binds the views and then loads the image from AVFileEditor's current
 * original path. If nothing loads, a bundled placeholder is shown and saving is refused.
 * Confirming saves the bitmap on a worker thread, bumps the image version, renames the current
 * image and returns RESULT_OK to the caller started through start5.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.model.AlbumImage;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.CloseUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PhotoRotateActivity extends BaseActivity {
    @BindView(R.id.view_img)
    View view_img;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    Bitmap bitmap;
    private boolean isPlaceholder;

    /**
     * Decodes the whole file at full size. It returns null when the file is missing or when
     * BitmapFactory cannot decode the stream, and it always closes the stream.
     */
    private Bitmap loadBitmap(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(in);
        }
        return null;
    }

    /**
     * Sizes the image view to the screen width and keeps the bitmap's aspect ratio. For example,
     * on a 1080 px screen with a 2000×1000 bitmap, the width becomes 1070 and the height becomes
     * (int)(1080 / 2000 × 1000) = 540.
     */
    private void showBitmap(Bitmap bitmap) {
        int width = ScreenUtils2.getScreenWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_img.getLayoutParams();
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        layoutParams.width = width - 10;
        // imgWidth is a float, so this is floating-point division and is truncated only once at
        // the end.
        layoutParams.height = (int) (width / imgWidth * imgHeight);
        iv_img.setLayoutParams(layoutParams);
        iv_img.setImageBitmap(bitmap);
    }

    /**
     * The caller receives RESULT_OK in onActivityResult only after the rotated image has been
     * saved.
     */
    public static void start5(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoRotateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        initTitle("旋转", false);
        AlbumImage albumImage = AVFileEditor.getInstance().getCurrentOriginalImage();
        if (albumImage != null) {
            String path = albumImage.getPath();
            bitmap = loadBitmap(path);
        }
        // Covers both a missing current image and an unreadable file. isPlaceholder later stops
        // the placeholder from being written over a real path.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.group5);
            isPlaceholder = true;
        }
        showBitmap(bitmap);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_rorate);
        ButterKnife.bind(this);
        initView();

    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rotate:
                if (bitmap != null) {
                    // Each tap replaces the field with a new bitmap rotated by a further 90°, so
                    // four taps bring the image back to its original orientation. The view is then
                    // resized because width and height swap.
                    bitmap = AVFileEditor.rotateBitmap(bitmap, 90);
                    showBitmap(bitmap);
                } else {
                    ToastUtils2.showShort("没有加载到图片哦~亲");
                }
                break;
            case R.id.tv_confirm:
                // Saving is refused when only the placeholder is shown, because there is no real
                // image to overwrite.
                if (isPlaceholder) {
                    ToastUtils2.showShort("没有加载到图片哦~亲");
                    break;
                }
                showProgress();
                // The order matters: the PNG is written to the current original path first, then
                // the version is bumped, and only then is the image renamed. The result is set
                // after these steps and the activity finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapUtils.saveBitmapAsPng(bitmap, AVFileEditor.getInstance().getCurrentOriginalImage().getPath());
                        AVFileEditor.getInstance().getCurrentOriginalImage().updateVersion();
                        AVFileEditor.getInstance().renameCurrentImage();
                        dismissProgress();
                        setResult(RESULT_OK);
                        finish();
                    }
                }).start();
                break;
        }
    }

}
