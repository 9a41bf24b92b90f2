/*
 * Keying colour dialog. It shows the callback's current colour as hex, then listens on the default
 * EventBus for EventKeying messages. Each message updates the label and the swatch and passes the
 * colour straight to the callback. Registration in bindView is paired with unregistering in
 * onDestroyView.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.KeyingBaseBinding;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.model.event.EventKeying;
import com.brareto.animation_video.ui.MainActivity;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 抠图对话框
 * **/
public class KeyingDialog2 extends BaseBindingDialogFragment<KeyingBaseBinding> {

    /**
     * 抠图提供者
     * */
    private KeyingCallback keyingCallback;

    /**
     * 抠图颜色
     * */
    private ColorBean keyingColor;

    public static KeyingDialog2 newInstance(KeyingCallback keyingCallback){
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) ((float) AppInfoUtils.getScreenHeight() / 2.8f));
        KeyingDialog2 dialog = new KeyingDialog2();

        dialog.setArguments(bundle);
        dialog.keyingCallback = keyingCallback;
        return dialog;
    }

    private void onClearClick(View v){
        if (keyingCallback != null) {
            keyingCallback.clearKeying();
        }
    }

    private void onApplyClick(View v){
        if (keyingCallback != null) {
            // With no stored colour, applying means removing keying.
            if (keyingColor == null){
                keyingCallback.clearKeying();
            }else {
                keyingCallback.setKeyingColor(keyingColor);
            }
        }
        dismiss();
    }

    private void onCancelClick(View v){
        dismiss();
    }

    @Override
    protected void bindView() {
        backgroundView.setVisibility(View.GONE);
        // Paired with unregister in onDestroyView; without that call the dialog would stay
        // subscribed after closing.
        EventBus.getDefault().register(this);

        // A missing callback leaves no starting colour, so the label keeps its layout default.
        keyingColor = keyingCallback != null ? keyingCallback.getKeyingColor() : null;
        if (keyingColor != null){
            int color = keyingColor.getIntColor();
            // Each channel is printed in hex, e.g. red 255, green 128, blue 64 shows #FF8040.
            binding.color.setText(String.format("#%X%X%X", Color.red(color), Color.green(color), Color.blue(color)));
        }

        binding.noKeying.setOnClickListener(v -> {
            onClearClick(v);
        });

        binding.cancel.setOnClickListener(v -> {
            onApplyClick(v);
        });

        binding.success.setOnClickListener(v -> {
            onCancelClick(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_pip_keying_video;
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Besides unregistering, this asks the host activity to release keying, so the host must be a
     * MainActivity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ((MainActivity)getActivity()).releaseKeying();
    }

    @Subscribe
    public void eKeying(EventKeying eKeying) {
        int color = eKeying.getColor();

        binding.color.setText(String.format("#%X%X%X", Color.red(color), Color.green(color), Color.blue(color)));
        binding.circle.setImageDrawable(new ColorDrawable(color));
        keyingCallback.setKeyingColor(new ColorBean(color));
    }
}
