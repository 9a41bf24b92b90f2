/*
 * Full-screen crop editor for a CropCallback source. bindView starts the frame fetch on the RxJava
 * io scheduler and hands the bitmap back to the main thread, where it is either shown or rejected.
 * An existing crop rectangle is applied once, on the first frame draw. Ratio buttons switch the
 * CropImageView mode, and confirm packs the image size, frame rect and a copy of the crop rect
 * into a new CropInfo sent through applyCropInfo.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.CropBaseBinding;
import com.brareto.animation_video.model.CropInfo;
import com.brareto.animation_video.widget.crop.CropImageView;
import com.brareto.ui.dialog.BaseBindingDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CropDialog extends BaseBindingDialogFragment<CropBaseBinding> {

    CropCallback cropCallback;

    public static CropDialog newInstance(CropCallback cropCallback) {
        Bundle bundle = new Bundle();
        // Passes -1 as the height argument instead of the screen-based height the other dialogs
        // compute.
        bundle.putInt("height", -1);
        CropDialog dialog = new CropDialog();

        dialog.setArguments(bundle);
        dialog.cropCallback = cropCallback;
        return dialog;
    }

    /**
     * Runs from the draw-frame listener; clearing that listener makes the saved rectangle apply
     * only on the first frame, so later draws keep the user's edits.
     */
    private void applyCropRect(){
        binding.cropImage.setRectToCrop(cropCallback.getCropInfo().cropRect);
        binding.cropImage.setOnDrawFrameListener(null);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Writes back only when both rectangles exist; otherwise the dialog still closes and the
        // source stays unchanged.
        if (binding.cropImage.getCropRect() != null && binding.cropImage.frameRect != null){
            // The CropInfo gets its own Rect instead of the object returned by the view.
            Rect crop = new Rect(binding.cropImage.getCropRect());
            // The view holds the image size as floats, which are truncated here, e.g. 1079.8
            // becomes 1079.
            int ow = (int) binding.cropImage.imageWidth;
            int oh = (int) binding.cropImage.imageHeight;
            cropCallback.applyCropInfo(new CropInfo(ow, oh, binding.cropImage.frameRect, crop));
        }
        dismiss();
    }

    private void onFreeClick(View view) {
        binding.cropImage.setCropMode(CropImageView.CropMode.FREE);
        binding.freeCropButton.setChecked(true);
    }

    /**
     * Same effect as onFreeClick: back to free-form cropping with the free button checked.
     */
    private void onResetClick(View view) {
        binding.cropImage.setCropMode(CropImageView.CropMode.FREE);
        binding.freeCropButton.setChecked(true);
    }

    /**
     * Maps each ratio radio id to a crop mode; any other id leaves the current mode unchanged.
     */
    private void onCropSizeChecked(RadioGroup group, int checkId) {
        if (checkId == R.id.rb_crop_size_9_16) {
            binding.cropImage.setCropMode(CropImageView.CropMode.RATIO_9_16);
        } else if (checkId == R.id.rb_crop_size_16_9) {
            binding.cropImage.setCropMode(CropImageView.CropMode.RATIO_16_9);
        } else if (checkId == R.id.rb_crop_size_1_1) {
            binding.cropImage.setCropMode(CropImageView.CropMode.SQUARE);
        } else if (checkId == R.id.rb_crop_size_4_3) {
            binding.cropImage.setCropMode(CropImageView.CropMode.RATIO_4_3);
        } else if (checkId == R.id.rb_crop_size_3_4) {
            binding.cropImage.setCropMode(CropImageView.CropMode.RATIO_3_4);
        }
    }

    /**
     * Runs on an io thread, so the bitmap is produced off the main thread and then posted.
     */
    private void fetchAndLoadBitmap(){
        Bitmap bitmap = cropCallback.getBitmap();
        postBitmap(bitmap);
    }

    private void onBitmapLoaded(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    private void setBitmap(Bitmap bitmap) {
        // A null or zero-sized bitmap counts as a load failure: a toast asks the user to move the
        // timeline and crop again, and the dialog closes.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            binding.progressBar.setVisibility(View.GONE);
            binding.cropImage.setVisibility(View.VISIBLE);
            binding.cropImage.setImageBitmap(bitmap);
        } else {
            ToastUtils2.showShort("加载失败，请移动时间轴后再重新裁剪");
            dismiss();
        }
    }

    public void postBitmap(Bitmap bitmap) {
        // View updates must run on the Android main thread, so the result is scheduled there.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            onBitmapLoaded(bitmap);
        });
    }

    @Override
    protected void bindView() {
        backgroundView.setVisibility(View.GONE);
        if (cropCallback == null) {
            dismiss();
            return;
        }
        binding.cropImage.setCropMode(CropImageView.CropMode.FREE);
        // Only a saved crop with a non-null rectangle is restored; otherwise the view just starts
        // in free mode.
        if (cropCallback.getCropInfo() != null &&  cropCallback.getCropInfo().cropRect != null){
            binding.cropImage.setOnDrawFrameListener(() -> {
                applyCropRect();
            });
        }

        binding.cancelButton.setOnClickListener(view -> onCancelClick(view));
        binding.successButton.setOnClickListener(view -> onConfirmClick(view));
        binding.resetText.setOnClickListener(view -> onFreeClick(view));
        binding.freeCropButton.setOnClickListener(view -> onResetClick(view));
        binding.cropSizeGroup.setOnCheckedChangeListener((group, checkId) -> onCropSizeChecked(group, checkId));
        // The fetch starts after every listener is set; the progress bar stays visible until
        // setBitmap hides it.
        Schedulers.io().scheduleDirect(() -> {
            fetchAndLoadBitmap();
        });
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_pip_crop;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the callback once the view is gone.
        cropCallback = null;
    }
}
