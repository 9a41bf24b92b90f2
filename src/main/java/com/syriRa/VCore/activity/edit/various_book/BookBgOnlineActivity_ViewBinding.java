/*
 * Connects BookBgOnlineActivity to its layout: it assigns the recycler and refresh-layout fields
 * by id and routes debounced clicks on the back button to onViewClick. unbind nulls those fields,
 * removes the click listener and clears target, so a second unbind throws.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookBgOnlineActivity_ViewBinding implements Unbinder {
  private BookBgOnlineActivity target;

  /**
   * The back button view is kept so that unbind can remove its listener.
   */
  private View backView;

  public BookBgOnlineActivity_ViewBinding(final BookBgOnlineActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BookBgOnlineActivity target = this.target;
    // target is cleared on the first call, so this check makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
