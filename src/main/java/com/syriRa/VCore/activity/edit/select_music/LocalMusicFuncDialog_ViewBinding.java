/*
 * Wires the rename, delete and cancel views of LocalMusicFuncDialog's layout to its onViewClicked,
 * and keeps each view so unbind can detach its listener. All three views share one handler, which
 * tells them apart by view id.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class LocalMusicFuncDialog_ViewBinding implements Unbinder {
  private LocalMusicFuncDialog target;

  private View renameView;

  private View deleteView;

  private View cancelView;

  public LocalMusicFuncDialog_ViewBinding(LocalMusicFuncDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the text only appears in that error
    // message.
    view = Utils.findRequiredView(source, R.id.tvRename, "method 'onViewClicked'");
    renameView = view;
    // The debouncing listener ignores taps that arrive before the main thread has handled the
    // current one, so a quick double tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Clearing the listeners and fields stops the views from keeping the
    // dialog reachable.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    renameView.setOnClickListener(null);
    renameView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
