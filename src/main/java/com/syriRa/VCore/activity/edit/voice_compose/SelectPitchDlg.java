/*
 * Shows a dialog with a seek bar for choosing a pitch value and broadcasts the final value when
 * the dialog closes. Callers open it through showWithPitch, which stores the starting pitch before
 * the view exists. onViewCreated converts that pitch to a bar position, user drags convert the bar
 * back into pitch, and onDismiss posts the stored pitch on the default EventBus. The pitch field
 * is the only state these steps share.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectPitchDlg extends BaseDialogFragment {
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;

    /**
     * Held in pitch units, not bar progress; 50 is the neutral value that the normal button
     * restores.
     */
    private int pitch = 50;

    /**
     * Maps pitch piecewise onto the 0–100 bar: 20 or less gives 0, 20–50 stretches to 0–50, and
     * 50–100 maps one to one; anything above 100 falls through to 50. Example: pitch 35 gives
     * (35−20)×50/30 = 25.
     */
    private int pitchToProgress() {
        int result = 50;
        if (this.pitch <= 20) {
            result = 0;
        } else if (this.pitch <= 50) {
            result = (this.pitch - 20) * 50 / 30;
        } else if (this.pitch <= 100) {
            result = 50 + (this.pitch - 50) * 50 / 50;
        }
        return result;
    }

    /**
     * Inverse of pitchToProgress, applied to the current bar position: 0–50 gives pitch 20–50 and
     * 50–100 maps one to one. Progress 25 gives 20 + 750/50 = 35. Integer division truncates, so a
     * round trip can drift: pitch 21 gives progress 1, which reads back as 20.
     */
    private void progressToPitch() {
        int currentPitch = 50;
        int progress = sbProgress.getProgress();
        if (progress <= 50 && progress >= 0) {
            currentPitch = 20 + (progress * 30 / 50);
        } else if (progress <= 100) {
            currentPitch = 50 + (progress - 50) * 50 / 50;
        }

        this.pitch = currentPitch;
    }

    public void showWithPitch(FragmentManager manager, String tag, int pitch) {
        this.pitch = pitch;
        super.show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vc_select_pitch;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts on every dismissal, whether or not the value changed, so listeners always get
        // event code 292 with the key "pitch".
        EventBus.getDefault().post(new NotifyEvent(292).put("pitch", this.pitch));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached after this call and also ignores non-user changes, so setting
        // the start position never rewrites pitch.
        sbProgress.setProgress(pitchToProgress());
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progressToPitch();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @OnClick(R.id.tv_normal)
    public void onViewClicked() {
        // The field is set directly because the setProgress call below is not fromUser, so the
        // listener would not update pitch.
        this.pitch = 50;
        sbProgress.setProgress(50);
    }
}
