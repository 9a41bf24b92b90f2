/*
 * Adjusts a volume with a SeekBar, sending every new value to a VolumeListener live as the bar
 * moves. bindView records the listener's starting volume. Close sends that starting value back,
 * undoing the changes, while apply keeps the latest value; both then dismiss. onDestroy calls
 * onComplete and drops the listener.
 */
package com.brareto.animation_video.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.brareto.animation_video.R;
import com.brareto.ui.dialog.BaseDialogFragment;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;
import com.brareto.utils_standard.util.AppInfoUtils;

public class VolumeDialog2 extends BaseDialogFragment {

    private VolumeListener listener;
    /**
     * Volume at the moment the dialog opened, used as the undo value; 0 when there is no listener.
     */
    private float volume;

    public interface VolumeListener {
        float getVolume();

        void onVolumeChanged(float f);

        void onComplete();
    }

    public static VolumeDialog2 newInstance(VolumeListener volumeListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) (AppInfoUtils.getScreenHeight() * 0.4F));
        VolumeDialog2 instance = new VolumeDialog2();
        instance.setArguments(bundle);
        instance.listener = volumeListener;
        return instance;
    }


    // Restores the volume captured when the dialog opened
    private void onCloseClicked(View view) {
        VolumeListener listener = this.listener;
        if (listener != null)
            listener.onVolumeChanged(this.volume);
        finish();
    }

    private void onApplyClicked(View view) {
        finish();
    }

    public void finish() {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_change_volume;
    }

    @Override
    protected void bindView() {
        if (getView() == null) {
            dismiss();
            return;
        }
        SeekBar seekBar = getView().findViewById(R.id.volumeSeekBar);
        getView().findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        getView().findViewById(R.id.iv_apply).setOnClickListener(this::onApplyClicked);
        VolumeListener listener = this.listener;
        if (listener != null)
            volume = listener.getVolume();
        else
            volume = 0.0f;
        // For example, a volume of 0.8 becomes progress 80; the seek listener is attached only
        // afterwards, so this call reports nothing.
        seekBar.setProgress((int) (volume * 100));

        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change goes straight to the listener, for example 45 becomes
                // 0.45.
                float newVolume = progress / 100.0f;
                if (VolumeDialog2.this.listener != null)
                    VolumeDialog2.this.listener.onVolumeChanged(newVolume);
            }
        });
    }

    @Override
    public void onDestroy() {
        // onComplete runs after both close and apply; on the close path, the original volume has
        // already been restored.
        super.onDestroy();
        if (this.listener != null)
            this.listener.onComplete();
        this.listener = null;
    }
}
