/*
 * Fills DecorateTagManagerActivity's RecyclerView field, wires the close button to its close
 * method, and undoes both on unbind.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class DecorateTagManagerActivity_ViewBinding implements Unbinder {
  private DecorateTagManagerActivity target;

  private View viewClose;

  public DecorateTagManagerActivity_ViewBinding(final DecorateTagManagerActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvBookDecorateManager = Utils.findRequiredViewAsType(source, R.id.rv_book_decorate_manager, "field 'rvBookDecorateManager'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    viewClose = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself, so a quick
    // double tap calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    DecorateTagManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBookDecorateManager = null;

    // The listener is removed so the close view no longer refers to the activity after unbind.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
