/*
 * Binds the draft dialog's list and empty-state view to its fields and routes clicks on the close
 * view to its close method. Unbind clears the fields, detaches the click listener and drops the
 * view reference, and a second unbind throws.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectThemeDraftDlg_ViewBinding implements Unbinder {
  private SelectThemeDraftDlg target;

  private View closeView;

  public SelectThemeDraftDlg_ViewBinding(final SelectThemeDraftDlg target, View source) {
    this.target = target;

    View view;
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
    target.llNoBookDraft = Utils.findRequiredViewAsType(source, R.id.ll_no_book_draft, "field 'llNoBookDraft'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // ButterKnife's debouncing listener ignores further clicks that come too soon after one it has
    // handled, so rapid taps call close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SelectThemeDraftDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeRecyclerView = null;
    target.llNoBookDraft = null;

    // The anonymous listener holds the dialog, so it is removed before the view reference is
    // dropped.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
