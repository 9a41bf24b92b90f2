/*
 * Lets the user set the volume of the current music or video element with a seek bar, where
 * progress divided by 100 gives the volume. Each user change writes to the element, to its music
 * module when it has one, and to that element's player, found by uuid, when one exists. Any other
 * kind of element, or no element, dismisses the dialog at once.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.util.ICustPlayer;

public class VolumeSetDialog extends BaseAutoDismissDialog implements View.OnClickListener {

    SeekBar sb_txt_alpha;
    TextView tv_alpha;
    BaseElement optBean;
    public static VolumeSetDialog getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getContext().getResources().getDimension(R.dimen.time3d_btm_height));
        VolumeSetDialog dialog = new VolumeSetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_set_volum;
    }
    @Override
    protected void bindView() {
        super.bindView();
        optBean = Time3dManager.getInstance().getCurElement();
        // Only music and video elements have a volume that this dialog can set.
        if (optBean == null || (!(optBean instanceof MusicElement) && !(optBean instanceof VideoElement))) {
            dismiss();
            return;
        }
        sb_txt_alpha = findViewById(R.id.sb_txt_alpha);
        tv_alpha = findViewById(R.id.tv_alpha);
        findViewById(R.id.iv_close).setOnClickListener(this);
        sb_txt_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags are applied, so the setProgress in bindView does not write the
                // volume back.
                if (fromUser) {
                    // Float division: progress 75 gives volume 0.75.
                    optBean.volume = sb_txt_alpha.getProgress() * 1.f / 100;
                    if (optBean instanceof MusicElement
                            && ((MusicElement) optBean).moduleMusiic != null) {
                        ((MusicElement) optBean).moduleMusiic.musicVolume = optBean.volume;
                    }
                    // Updates the player that is already running, so the change is heard without a
                    // restart.
                    ICustPlayer custPlayer = Time3dManager.getInstance().getSoundManager().getCustPlayer(optBean.uuid);
                    if (custPlayer != null) {
                        custPlayer.setVolume(optBean.volume);
                    }
                    tv_alpha.setText("" + sb_txt_alpha.getProgress());
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Truncates toward zero, so a volume of 0.755 shows progress 75.
        sb_txt_alpha.setProgress((int) (optBean.volume * 100));
        tv_alpha.setText("" + sb_txt_alpha.getProgress());
    }

    @Override
    public void onNewEleSelected(BaseElement ele) {
        // Later seek-bar moves write to the new element, while the bar and label keep their
        // current values.
        optBean = ele;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
