/*
 * Binds SelectScribeGuiderDialog's views: rvGuider comes from R.id.rv_guider, and a click on
 * R.id.iv_close goes to onViewClicked through a DebouncingOnClickListener; both views must exist.
 * unbind may run only once; it nulls rvGuider and removes the close listener so the view no longer
 * calls into the dialog.
 */
package com.syriRa.VCore.activity.edit.video_scribe.scribe_guider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectScribeGuiderDialog_ViewBinding implements Unbinder {
  private SelectScribeGuiderDialog target;

  /**
   * Kept so unbind can detach the listener set in the constructor.
   */
  private View closeView;

  public SelectScribeGuiderDialog_ViewBinding(final SelectScribeGuiderDialog target, View source) {
    this.target = target;

    View view;
    target.rvGuider = Utils.findRequiredViewAsType(source, R.id.rv_guider, "field 'rvGuider'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectScribeGuiderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGuider = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
