/*
 * ButterKnife view binder for SelectVolumeDlg. The constructor finds the dialog's seek bars, row
 * layouts and tip text in the inflated view and assigns them to the dialog's fields. It also wires
 * the confirm button to onViewClicked through a debouncing listener. unbind clears those fields
 * and the listener, and it may run only once.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectVolumeDlg_ViewBinding implements Unbinder {
  private SelectVolumeDlg target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewConfirm;

  public SelectVolumeDlg_ViewBinding(final SelectVolumeDlg target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type, so the
    // layout must contain all five of these views.
    target.sbOriginalVolume = Utils.findRequiredViewAsType(source, R.id.sb_original_volume, "field 'sbOriginalVolume'", SeekBar.class);
    target.originalVolAdjustLayout = Utils.findRequiredViewAsType(source, R.id.original_vol_adjust_layout, "field 'originalVolAdjustLayout'", LinearLayout.class);
    target.sbMusicVolume = Utils.findRequiredViewAsType(source, R.id.sb_music_volume, "field 'sbMusicVolume'", SeekBar.class);
    target.musicVolAdjustLayout = Utils.findRequiredViewAsType(source, R.id.music_vol_adjust_layout, "field 'musicVolAdjustLayout'", LinearLayout.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    viewConfirm = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectVolumeDlg target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOriginalVolume = null;
    target.originalVolAdjustLayout = null;
    target.sbMusicVolume = null;
    target.musicVolAdjustLayout = null;
    target.tv_tip = null;

    // Removing the listener means the detached view no longer holds a reference to the dialog.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
