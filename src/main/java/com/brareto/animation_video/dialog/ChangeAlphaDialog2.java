/*
 * Bottom dialog with a seek bar that edits an AlphaAdjustable's opacity live. bindView captures
 * the starting alpha and maps it onto the 0–100 bar, and each bar movement writes progress/100
 * back. The end icon keeps the change, while the start icon restores the captured value before
 * dismissing.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.SeekBarImageBinding;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;
import com.brareto.utils_standard.util.AppInfoUtils;

public class ChangeAlphaDialog2 extends BaseBindingDialogFragment<SeekBarImageBinding> {

    AlphaAdjustable alphaController;

    private float originalAlpha;

    public static ChangeAlphaDialog2 newInstance(AlphaAdjustable imageEditor) {
        Bundle bundle = new Bundle();
        // The dialog height is the screen height divided by 2.8 and truncated, so a 2800 px screen
        // gives 1000.
        bundle.putInt("height", (int) ((float) AppInfoUtils.getScreenHeight() / 2.8f));
        ChangeAlphaDialog2 dialog = new ChangeAlphaDialog2();

        dialog.setArguments(bundle);
        dialog.alphaController = imageEditor;
        return dialog;
    }

    @Override
    protected void bindView() {
        backgroundView.setVisibility(View.GONE);
        // With no controller there is nothing to edit, so the dialog closes at once.
        if (alphaController == null) {
            dismiss();
            return;
        }
        originalAlpha = alphaController.getAlpha();
        // Alpha 0..1 maps to progress 0..100, e.g. 0.37 becomes 37. The listener is attached only
        // after this, so setting the initial progress does not write the alpha back.
        binding.seekBar.setProgress((int) (originalAlpha * 100f));
        binding.seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic and user changes alike; progress 50 sets alpha 0.5.
                if (alphaController != null) {
                    alphaController.setAlpha((float) progress / 100f);
                }
            }
        });
        binding.endIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The start icon acts as cancel: it reapplies the alpha captured in bindView, undoing
        // every live change made through the bar.
        binding.startIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alphaController != null) {
                    alphaController.setAlpha(originalAlpha);
                }
                dismiss();
            }
        });
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_pip_change_alpha;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the controller reference once the view is gone; the listeners null-check it before
        // use.
        alphaController = null;
    }
}
