/*
 * Flip, rotate and reset dialog for a TransformCallback, where each button applies its change to
 * the clip immediately. bindView snapshots the clip's TransformData, and the success button marks
 * the session committed before dismissing. When the view is destroyed without that flag, the
 * snapshot is reapplied, so closing any other way rolls back the changes made in the dialog.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.FlipRotateBaseBinding;
import com.brareto.animation_video.model.TransformData;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;

public class EditTransformDialog extends BaseBindingDialogFragment<FlipRotateBaseBinding> {
    private TransformCallback transformCallback;
    private TransformData originalTransform;
    /**
     * Set only by commit; read in onDestroyView to decide whether to roll back.
     */
    private boolean committed = false;

    public static EditTransformDialog newInstance(TransformCallback transformCallback) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) ((float) AppInfoUtils.getScreenHeight() / 2.8f));
        EditTransformDialog dialog = new EditTransformDialog();

        dialog.setArguments(bundle);
        dialog.transformCallback = transformCallback;
        return dialog;
    }

    @Override
    protected void bindView() {
        backgroundView.setVisibility(View.GONE);
        if (transformCallback == null) {
            dismiss();
            return;
        }
        // Taken before any button can modify the clip and used as the rollback target.
        originalTransform = transformCallback.getTransformData();
        binding.successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        binding.horizontalFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalFlip();
            }
        });
        binding.verticalFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verticalFlip();
            }
        });
        binding.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate();
            }
        });

        binding.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    /**
     * The flag must be set before dismiss so that onDestroyView, reached after dismissal, keeps
     * the changes.
     */
    public void commit(){
        committed = true;
        dismiss();
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_pip_edit;
    }

    /**
     * Flip, rotate and reset act on the clip at once; none of them waits for the success button.
     */
    public void horizontalFlip() {
        transformCallback.horizontalFlap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Not committed means the dialog closed another way, so the snapshot from bindView is
        // reapplied before the callback is released.
        if (!committed && transformCallback != null){
            transformCallback.applyTransformData(originalTransform);
        }
        transformCallback = null;
    }

    /**
     * Uses the callback's own reset; the snapshot is untouched, so a later uncommitted close still
     * restores it.
     */
    public void reset() {
        transformCallback.reset();
    }

    public void rotate() {
        transformCallback.rotate();
    }

    public void verticalFlip() {
        transformCallback.verticalFlap();
    }
}
