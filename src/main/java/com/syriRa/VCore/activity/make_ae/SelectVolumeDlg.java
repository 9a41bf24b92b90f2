/*
 * Dialog with two seek bars for the original-audio volume and the music volume, each shown only
 * when the caller enables it. showVolumeDialog stores the flags and starting volumes, and
 * onViewCreated then reads them to set visibility, clamp the volumes and set the seek bars. Moving
 * a bar updates the matching volume field as a 0 to 1 float. Both the confirm button and onDismiss
 * post a NotifyEvent with code 338 on the default EventBus, carrying org_volume and music_volume.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectVolumeDlg extends BaseDialogFragment {


    @BindView(R.id.sb_original_volume)
    SeekBar sbOriginalVolume;

    @BindView(R.id.original_vol_adjust_layout)
    LinearLayout originalVolAdjustLayout;

    /**
     * Set only by showVolumeDialog. When false, the original-volume row is GONE and its seek bar
     * gets no listener.
     */
    private boolean originalVolEnabled;
    private boolean musicVolEnabled;

    @BindView(R.id.sb_music_volume)
    SeekBar sbMusicVolume;

    @BindView(R.id.music_vol_adjust_layout)
    LinearLayout musicVolAdjustLayout;

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * Kept in the 0 to 1 range once onViewCreated has clamped it for an enabled row. It is sent as
     * org_volume.
     */
    private float originalVolume;
    private float musicVolume;
    /**show tip*/
    private boolean tipVisible = true;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        BaseEvent event = new NotifyEvent(338);
        event.put("org_volume", originalVolume);
        event.put("music_volume", musicVolume);
        EventBus.getDefault().post(event);


    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {

        BaseEvent event = new NotifyEvent(338);
        event.put("org_volume", originalVolume);
        event.put("music_volume", musicVolume);
        EventBus.getDefault().post(event);

        // Dismissing allowing state loss avoids the exception a normal dismiss throws after the
        // host's state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video_volume;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // GONE removes a disabled row from layout entirely, so the dialog shrinks around whichever
        // rows remain.
        originalVolAdjustLayout.setVisibility(originalVolEnabled ? View.VISIBLE : View.GONE);
        musicVolAdjustLayout.setVisibility(musicVolEnabled ? View.VISIBLE : View.GONE);

        tv_tip.setVisibility(tipVisible ? View.VISIBLE : View.GONE);

        if (originalVolEnabled) {
            // A negative starting volume is replaced with 1 (full), and a value above 1 is capped
            // at 1. For example, -1 becomes 1 and 1.5 becomes 1.
            if (originalVolume < 0)
                originalVolume = 1;
            else if (originalVolume > 1) {
                originalVolume = 1;
            }

            sbOriginalVolume.setMax(100);
            // Maps 0 to 1 onto 0 to 100, and the int cast truncates, so 0.375 shows as 37.
            sbOriginalVolume.setProgress((int) (originalVolume * 100));
            sbOriginalVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Maps progress back to a float, so 50 becomes 0.5. Both user and programmatic
                    // changes update the field.
                    originalVolume = i / 100f;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        // Same clamping and mapping as the original-volume row, applied to the music volume.
        if (musicVolEnabled) {
            if (musicVolume < 0)
                musicVolume = 1;
            else if (musicVolume > 1) {
                musicVolume = 1;
            }

            sbMusicVolume.setMax(100);
            sbMusicVolume.setProgress((int) (musicVolume * 100));
            sbMusicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    musicVolume = i / 100f;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

    }

    /**
     * Use this instead of plain show. The fields must be set before onViewCreated reads them, or
     * both flags stay false and both rows are hidden.
     */
    public void showVolumeDialog(FragmentManager fragmentManager, boolean orgVolEnable, boolean musicVolEnabled, float orgVol, float bmVol, boolean tipVisible) {
        this.originalVolEnabled = orgVolEnable;
        this.musicVolEnabled = musicVolEnabled;
        this.originalVolume = orgVol;
        this.musicVolume = bmVol;
        this.tipVisible = tipVisible;
        // Shows under a fixed fragment tag, the literal passed here.
        super.show(fragmentManager, "slectVolumDlg");
    }
}
