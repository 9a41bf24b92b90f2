/*
 * Connects AddPageDlg to its layout. ButterKnife.bind constructs it with the dialog and its root
 * view; it then fills rvAddPage and routes clicks on the close and blank-page views to
 * onViewClicked. unbind undoes both.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AddPageDlg_ViewBinding implements Unbinder {
  private AddPageDlg target;

  private View viewClose;

  private View viewAddPageBlank;

  public AddPageDlg_ViewBinding(AddPageDlg target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no rv_add_page or that view is not a RecyclerView, so a mismatched
    // layout fails at bind time.
    target.rvAddPage = Utils.findRequiredViewAsType(source, R.id.rv_add_page, "field 'rvAddPage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    // The debouncing listener drops a click that arrives immediately after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_page_blank, "method 'onViewClicked'");
    viewAddPageBlank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddPageDlg target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAddPage = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAddPageBlank.setOnClickListener(null);
    viewAddPageBlank = null;
  }
}
