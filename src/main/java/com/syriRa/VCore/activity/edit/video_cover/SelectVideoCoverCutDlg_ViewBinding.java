/*
 * Connects the cover-transition dialog to its layout. The constructor finds the progress bar, list
 * and title and stores them in the dialog's fields, then gives the close icon a debounced click
 * listener that calls close. unbind clears all of this and may run only once.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectVideoCoverCutDlg_ViewBinding implements Unbinder {
  private SelectVideoCoverCutDlg target;

  private View closeView;

  public SelectVideoCoverCutDlg_ViewBinding(SelectVideoCoverCutDlg target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or the view has another type, so a layout
    // mismatch fails at bind time.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_tv_dlg_video_cover_cut_list, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dlg_video_cover_cut_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_dlg_video_cover_cut_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoCoverCutDlg target = this.target;
    // A second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.recyclerView = null;
    target.tvTitle = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
