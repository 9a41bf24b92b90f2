/*
 * Assigns BookDecorateManagerActivity's recycler field by id and routes debounced clicks on the
 * close button to close(). unbind nulls the field, removes the click listener and clears target,
 * so a second unbind throws.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class BookDecorateManagerActivity_ViewBinding implements Unbinder {
  private BookDecorateManagerActivity target;

  /**
   * The close button view is kept so that unbind can remove its listener.
   */
  private View closeView;

  public BookDecorateManagerActivity_ViewBinding(final BookDecorateManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvBookDecorateManager = Utils.findRequiredViewAsType(source, R.id.rv_book_decorate_manager, "field 'rvBookDecorateManager'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BookDecorateManagerActivity target = this.target;
    // target is cleared on the first call, so this check makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBookDecorateManager = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
