/*
 * Binds the dialog's seek bar and progress row into its fields and routes clicks. Clicks on the
 * three source rows go to onViewClicked, and clicks on the close view go to close. Each clickable
 * view is kept in a field so unbind can detach its listener later. unbind then clears every
 * reference and may run only once per binding.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.BidirectionalSeekBar;

public class SelectBookBgDlg_ViewBinding implements Unbinder {
  private SelectBookBgDlg target;

  private View viewBookBgOnline;

  private View viewBookLocalPhoto;

  private View viewBookLocalVideo;

  private View viewClose;

  public SelectBookBgDlg_ViewBinding(final SelectBookBgDlg target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so
    // the layout and these fields must stay in step.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'seekBar'", BidirectionalSeekBar.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_book_bg_online, "method 'onViewClicked'");
    viewBookBgOnline = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not open a
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_book_local_photo, "method 'onViewClicked'");
    viewBookLocalPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_book_local_video, "method 'onViewClicked'");
    viewBookLocalVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SelectBookBgDlg target = this.target;
    // A second unbind call fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.llProgress = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // dialog through their anonymous listeners.
    viewBookBgOnline.setOnClickListener(null);
    viewBookBgOnline = null;
    viewBookLocalPhoto.setOnClickListener(null);
    viewBookLocalPhoto = null;
    viewBookLocalVideo.setOnClickListener(null);
    viewBookLocalVideo = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
