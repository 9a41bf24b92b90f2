/*
 * Butter Knife binder for MessageIntervalDlg. The constructor fills the dialog's three view fields
 * and routes clicks on the close icon to the dialog's onClick. unbind clears the fields, detaches
 * the click listener and drops the target, and can run only once.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MessageIntervalDlg_ViewBinding implements Unbinder {
  private MessageIntervalDlg target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View closeView;

  public MessageIntervalDlg_ViewBinding(MessageIntervalDlg target, View source) {
    this.target = target;

    View view;
    target.mTvSlgInterval = Utils.findRequiredViewAsType(source, R.id.tv_slg_interval, "field 'mTvSlgInterval'", TextView.class);
    target.mSbMessageInterval = Utils.findRequiredViewAsType(source, R.id.sb_message_interval, "field 'mSbMessageInterval'", SeekBar.class);
    target.mTvDlgTotalS = Utils.findRequiredViewAsType(source, R.id.tv_dlg_total_s, "field 'mTvDlgTotalS'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ic_dlg_close_click, "method 'onClick'");
    closeView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so a double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MessageIntervalDlg target = this.target;
    // A second unbind finds target already null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSlgInterval = null;
    target.mSbMessageInterval = null;
    target.mTvDlgTotalS = null;

    // Removing the listener stops the view from reaching the dialog through the anonymous class
    // after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
