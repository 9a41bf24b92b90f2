/*
 * Binds the tag sticker dialog's views by id and sends clicks on the test text and the confirm
 * button to its onViewClicked. It keeps both clicked views so unbind can remove their listeners
 * after clearing the dialog's fields.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectTagStickerDlg_ViewBinding implements Unbinder {
  private SelectTagStickerDlg target;

  /**
   * Kept so that unbind can remove the click listener from the view it was set on.
   */
  private View tvTestView;

  private View confirmView;

  public SelectTagStickerDlg_ViewBinding(final SelectTagStickerDlg target, View source) {
    this.target = target;

    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
    // Looked up as a plain View first, because the same instance is both cast into a field and
    // given a click listener.
    View view = Utils.findRequiredView(source, R.id.tv_test, "field 'tvTest' and method 'onViewClicked'");
    target.tvTest = Utils.castView(view, R.id.tv_test, "field 'tvTest'", TextView.class);
    tvTestView = view;
    // DebouncingOnClickListener ignores taps that come in right after a handled one. This is
    // separate from the two-second throttle in the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etTest = Utils.findRequiredViewAsType(source, R.id.et_test, "field 'etTest'", EditText.class);
    target.clMakeTag = Utils.findRequiredViewAsType(source, R.id.cl_make_tag, "field 'clMakeTag'", ConstraintLayout.class);
    // The confirm button has no field; it is found only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectTagStickerDlg target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress_bar = null;
    target.themeRecyclerView = null;
    target.tvTest = null;
    target.etTest = null;
    target.clMakeTag = null;

    // Removing the listeners drops the references to the dialog, so the views no longer point at
    // the old target.
    tvTestView.setOnClickListener(null);
    tvTestView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
