/*
 * Shows a dialog fragment of volume sliders and reports every slider move on the EventBus as a
 * NotifyEvent carrying the new progress. Callers open it through showVolumeDialog or
 * showVolumeDialogWithTag, which store the starting values that onViewCreated applies to the
 * sliders. The original and background sliders post codes 354 and 355. A second original slider,
 * which posts 384, is shown and relabelled only when originalVolume2 is zero or more, and only
 * showVolumeDialog sets that value.
 */
package com.syriRa.VCore.activity.edit.music_effect;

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
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectAudioVolume extends BaseDialogFragment {

  @BindView(R.id.sb_original_volume)
  SeekBar sbOriginalVolume;
  @BindView(R.id.sb_background_volume)
  SeekBar sbBackgroundVolume;
  @BindView(R.id.tv_original)
  TextView tvOriginal;
  @BindView(R.id.sb_original_volume_2)
  SeekBar sbOriginalVolume2;
  @BindView(R.id.ll_original_layout_2)
  LinearLayout llOriginalLayout2;
  /**
   * Starting slider values. They stay at these defaults unless a show method assigns them before
   * the view is created.
   */
  private int originalVolume = 100;
  /**
   * The default of -1 keeps the second original slider hidden.
   */
  private int originalVolume2 = -1;
  private int backgroundVolume = 100;

  @OnClick(R.id.tv_dialog_close)
  public void close() {
    dismiss();
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    final BaseActivity baseActivity = ((BaseActivity) getActivity());
    sbOriginalVolume.setProgress(originalVolume);
    sbBackgroundVolume.setProgress(backgroundVolume);


    // The listeners are attached after the initial setProgress calls, so restoring the starting
    // values posts no events.
    sbOriginalVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so every later progress change is posted, whatever its source.
        EventBus.getDefault().post(new NotifyEvent(354).put("progress", progress));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    sbBackgroundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EventBus.getDefault().post(new NotifyEvent(355).put("progress", progress));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // Zero counts as present here, so originalVolume2 = 0 shows the second slider set to 0.
    if (originalVolume2 >= 0) {
      llOriginalLayout2.setVisibility(View.VISIBLE);
      tvOriginal.setText("原音音量1");
      sbOriginalVolume2.setProgress(originalVolume2);

      sbOriginalVolume2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          EventBus.getDefault().post(new NotifyEvent(384).put("progress", progress));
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

  @Override
  public int getLayoutId() {
    return R.layout.fragment_set_volume_dlg;
  }

  /**
   * @param originalVolume2    原音2
   * @param originalVolume     原音
   */
  public void showVolumeDialog(FragmentManager fragmentManager, int originalVolume, int originalVolume2, int backgroundVolume) {
    // The fields are assigned after show(). This still works because show commits its fragment
    // transaction asynchronously, so onViewCreated runs later and reads the new values.
    super.show(fragmentManager, "SelectMusic3DDlg");
    this.originalVolume = originalVolume;
    this.originalVolume2 = originalVolume2;
    this.backgroundVolume = backgroundVolume;
  }

  /**
   * originalVolume2 is left unchanged. A fresh instance opened this way keeps the second slider
   * hidden.
   */
  public void showVolumeDialogWithTag(FragmentManager fragmentManager, String tag, int originalVolume, int backgroundVolume) {
    super.show(fragmentManager, tag);
    this.originalVolume = originalVolume;
    this.backgroundVolume = backgroundVolume;
  }
}
