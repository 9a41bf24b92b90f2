/*
 * ButterKnife binding for SelectVideoStoryVolumeDlg. The constructor assigns the three seek bars,
 * their three adjust layouts and the tip text straight into the dialog's fields, then attaches a
 * debouncing click listener to the confirm button. unbind reverses this: it nulls every field it
 * set on the dialog and detaches the confirm listener, so the dialog no longer references views
 * that have left the screen.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectVideoStoryVolumeDlg_ViewBinding implements Unbinder {
  private SelectVideoStoryVolumeDlg target;

  /**
   * Held only so that unbind can remove the confirm button's listener.
   */
  private View confirmView;

  public SelectVideoStoryVolumeDlg_ViewBinding(final SelectVideoStoryVolumeDlg target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, so a
    // layout change shows up as an error at bind time.
    target.sbOriginalVolume = Utils.findRequiredViewAsType(source, R.id.sb_original_volume, "field 'sbOriginalVolume'", SeekBar.class);
    target.originalVolAdjustLayout = Utils.findRequiredViewAsType(source, R.id.original_vol_adjust_layout, "field 'originalVolAdjustLayout'", LinearLayout.class);
    target.sbMusicVolume = Utils.findRequiredViewAsType(source, R.id.sb_music_volume, "field 'sbMusicVolume'", SeekBar.class);
    target.musicVolAdjustLayout = Utils.findRequiredViewAsType(source, R.id.music_vol_adjust_layout, "field 'musicVolAdjustLayout'", LinearLayout.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.sbRecorderVolume = Utils.findRequiredViewAsType(source, R.id.sb_recorder_volume, "field 'sbRecorderVolume'", SeekBar.class);
    target.recorderVolAdjustLayout = Utils.findRequiredViewAsType(source, R.id.recorder_vol_adjust_layout, "field 'recorderVolAdjustLayout'", LinearLayout.class);
    // The confirm button is not stored on the dialog; only its click is routed.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The no-argument onViewClicked is called, so the clicked view itself is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoStoryVolumeDlg target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOriginalVolume = null;
    target.originalVolAdjustLayout = null;
    target.sbMusicVolume = null;
    target.musicVolAdjustLayout = null;
    target.tv_tip = null;
    target.sbRecorderVolume = null;
    target.recorderVolAdjustLayout = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
