/*
 * Dialog with one SeekBar for background transparency. The bar starts at the value given to
 * setProgress, and every change is posted on the default EventBus as a NotifyEvent carrying the
 * value under "bgTransparencyProgress".
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class BgTransparencyDialogFragment extends BaseDialogFragment {
    /**
     * Start position of the bar. It is read only once, in onViewCreated, so setProgress must be
     * called before the view is created.
     */
    int progress;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_bg_transparency_dlg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SeekBar seekBar = view.findViewById(R.id.sb_bg_transparency);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This fires for each step while dragging, so subscribers get a stream of values.
                // The setProgress call above runs before the listener is attached, so it posts
                // nothing.
                EventBus.getDefault().post(new NotifyEvent(308).put("bgTransparencyProgress", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.getProgress();
            }
        });
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
