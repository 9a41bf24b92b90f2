/*
 * Shows a bitmap in a crop view and lets the user choose a free or fixed-ratio crop. On confirm it
 * cuts the chosen region from the original bitmap and shrinks it to a maximum height when one is
 * set. It then saves the result as a PNG in the cache directory and hands the file path to the
 * listener. The bitmap and listener live in fields set by getInstance, not in the arguments, while
 * the height limit is a static shared by all instances.
 */
package com.syriRa.VCore.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.isseiaoki.simplecropview.CropImageView;

import java.util.Date;

public class FreeCutDialog extends BottomDialogFragment {
    private ProgressBar progress;
    private CropImageView ivCrop;
    private Bitmap mBitmap;
    private RadioButton rbFree;
    private OnCutCompleteListener completeListener;
    /**
     * 设置裁切后图片最大高度
     */
    private static float maxHeight;

    private void confirmCrop(View view) {
        if (ClickAndTimeUtils.isFastClick()) return;
        // Without a crop rect or an image, nothing is saved and the listener is not called, but
        // the dialog still closes.
        if (ivCrop.getCropRect() != null && ivCrop.getImageBitmap() != null) {
            Rect cropRect = new Rect(ivCrop.getCropRect());
            final Bitmap bitmap = cropBitmap(mBitmap, cropRect);
            Bitmap cutBitmap = bitmap;
            // With maxHeight 500, a 400x1000 crop becomes a 200x500 image; crops at or under the
            // limit are saved as they are.
            if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
                cutBitmap = FreeCutDialog.scaleBitmap(bitmap, (int) maxHeight);
            }
            // The file name uses the current time in milliseconds, so each confirm writes a new
            // file.
            String outputPath = DirectoryManager.getInstance().getFileCachesDir() + "/free_cut" + new Date().getTime() + ".png";
            BitmapUtils.saveBitmapAsPng(cutBitmap, outputPath);
            completeListener.onCutComplete(outputPath);
        }
        dismiss();
    }

    /**
     * Reset and the free button both return to free cropping and check the free radio button, so
     * the group matches the mode.
     */
    private void resetCrop(View view) {
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        rbFree.setChecked(true);
    }

    private void selectFreeCrop(View view) {
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        rbFree.setChecked(true);
    }

    /**
     * Maps each ratio radio button to a crop mode; an id not listed leaves the mode unchanged.
     */
    private void onCropRatioChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_crop_size_9_16) {
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_9_16);
        } else if (checkedId == R.id.rb_crop_size_16_9) {
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_16_9);
        } else if (checkedId == R.id.rb_crop_size_1_1) {
            ivCrop.setCropMode(CropImageView.CropMode.SQUARE);
        } else if (checkedId == R.id.rb_crop_size_4_3) {
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_4_3);
        } else if (checkedId == R.id.rb_crop_size_3_4) {
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_3_4);
        }
    }


    /**
     * Cuts cropRect out of the bitmap. Width and height reduce to |right| - |left| and |bottom| -
     * top, so left 10, top 20, right 110, bottom 220 gives a 100x200 region at (10, 20). The rect
     * must lie inside the bitmap or createBitmap throws.
     */
    private Bitmap cropBitmap(Bitmap bitmap, Rect cropRect) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int leftT = Math.abs(cropRect.left);
        int rightT = Math.abs(cropRect.right);
        int bottomT = Math.abs(cropRect.bottom);
        int x = cropRect.left;
        int y = cropRect.top;
        Bitmap rotatedBitmap;
        //给定宽高不会超过原宽高，既向内裁剪
        int width = w - leftT - (w - rightT);
        int height = h - y - (h - bottomT);
        rotatedBitmap =
                Bitmap.createBitmap(bitmap, x, y, width, height, null, false);
        return rotatedBitmap;
    }

    @Override
    public int getBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_free_cut;
    }

    @Override
    protected void bindView() {
        // Hides the base class's background view, in line with the transparent color returned by
        // getBgColor.
        mBg.setVisibility(View.GONE);
        progress = (ProgressBar) findViewById(R.id.progress);
        ivCrop = (CropImageView) findViewById(R.id.iv_crop);
        rbFree = (RadioButton) findViewById(R.id.rb_crop_size_free);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        progress.setVisibility(View.GONE);
        ivCrop.setVisibility(View.VISIBLE);
        // The crop view shows mBitmap, and confirmCrop later cuts from mBitmap using the crop
        // view's rect.
        ivCrop.setImageBitmap(mBitmap);

        findViewById(R.id.iv_success).setOnClickListener(view -> confirmCrop(view));
        findViewById(R.id.tv_reset).setOnClickListener(view -> resetCrop(view));
        rbFree.setOnClickListener(view -> selectFreeCrop(view));
        ((RadioGroup) findViewById(R.id.rg_crop_size)).setOnCheckedChangeListener((RadioGroup group, int checkedId) -> onCropRatioChecked(group, checkedId));
    }

    /**
     * Calls the two-argument form first, which resets maxHeight to 0, and only then stores the
     * limit; reversing these two steps would lose the limit.
     */
    public static FreeCutDialog getInstance(Bitmap bitmap, float maxHeight, OnCutCompleteListener completeListener) {
        FreeCutDialog freeCutDialog = getInstance(bitmap, completeListener);
        FreeCutDialog.maxHeight = maxHeight;
        return freeCutDialog;
    }

    public static FreeCutDialog getInstance(Bitmap bitmap, OnCutCompleteListener completeListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", -1);
        FreeCutDialog freeCutDialog = new FreeCutDialog();
        freeCutDialog.mBitmap = bitmap;
        freeCutDialog.setArguments(bundle);
        freeCutDialog.completeListener = completeListener;
        FreeCutDialog.maxHeight = 0;
        return freeCutDialog;
    }

    public interface OnCutCompleteListener {
        void onCutComplete(String path);
    }


    // 按指定进制的高改变图片尺寸
    public static Bitmap scaleBitmap(Bitmap origin, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float heightPercent = newHeight / (float) height;
        float scaleWidth = width * heightPercent;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth / width, heightPercent);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

}
