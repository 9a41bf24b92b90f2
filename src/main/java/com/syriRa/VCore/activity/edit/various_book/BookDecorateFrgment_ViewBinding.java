/*
 * Assigns BookDecorateFrgment's refresh layout and recycler fields from the source view by id.
 * unbind nulls them and clears target, so calling unbind a second time throws.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookDecorateFrgment_ViewBinding implements Unbinder {
  private BookDecorateFrgment target;

  public BookDecorateFrgment_ViewBinding(BookDecorateFrgment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_book_decorate, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rvBookDecorate = Utils.findRequiredViewAsType(source, R.id.rv_book_decorate, "field 'rvBookDecorate'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookDecorateFrgment target = this.target;
    // target is cleared on the first call, so this check makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvBookDecorate = null;
  }
}
