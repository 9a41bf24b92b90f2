/*
 * Edits a clip's volume with a seek bar and applies each move to the clip as it happens, using the
 * same value for both channels. The starting volume is kept in oldVolume. Close writes it back,
 * and apply commits the clip and records history. On destroy, a NotifyEvent with code 1025 is
 * posted if the clip's first-channel volume differs from oldVolume.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.util.Pair;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.fx_element.playable.PlayableClip;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

import org.greenrobot.eventbus.EventBus;

public class VolumeDialog extends AbsFunctionDialog {

    private PlayableClip clip;
    private SeekBar volumeSeekBar;
    private float oldVolume;

    /**
     * Restores the volume read in bindView before closing, so onDestroy then sees no difference.
     */
    private void onCloseClick(View v) {
        clip.setVolume(oldVolume, oldVolume);
        finish();
    }

    private void onApplyClick(View v) {
        clip.commit();
        TimelineContext.getInstance().saveHistory();
        finish();
    }

    public VolumeDialog() {
    }

    public static VolumeDialog getInstance(int _height, PlayableClip clip) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", _height);
        VolumeDialog dialog = new VolumeDialog();
        dialog.setArguments(bundle);
        dialog.clip = clip;
        return dialog;
    }

    @Override
    protected void bindView() {
        volumeSeekBar = getView().findViewById(R.id.volumeSeekBar);
        getView().findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        getView().findViewById(R.id.iv_apply).setOnClickListener(this::onApplyClick);
        // A missing first-channel value counts as 0. For example, a volume of 0.8 shows as
        // progress 80, and 0.555 is cut to 55.
        oldVolume = clip.getVolume().first == null ? 0f : clip.getVolume().first;
        volumeSeekBar.setProgress((int) (oldVolume * 100));
        // The listener is attached after setProgress, so setting the starting position does not
        // call setVolume.
        volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps back to a volume of 0.0 to 1.0; for example, 80 becomes
                // 0.8.
                float volume = progress / 100f;
                clip.setVolume(volume, volume);
            }
        });
    }

    @Override
    public void onDestroy() {
        Pair<Float, Float> volume = clip.getVolume();
        // The comparison unboxes first and uses exact float equality. Any committed change fires
        // the event, while closing after restoring does not.
        if (volume != null && volume.first != null && this.oldVolume != volume.first) {
            EventBus.getDefault().post(new NotifyEvent(1025));
        }
        super.onDestroy();
    }

    public void finish() {
        dismiss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_volume;
    }

}
