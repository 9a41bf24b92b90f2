/*
 * Wires SelectPageTransitionDlg's view fields and click handlers to the views under a given root,
 * and undoes this on unbind. The constructor looks up the title, list, progress bar, apply-to-all
 * toggle and seek bar by id, failing if any is missing or has the wrong type. Clicks on the toggle
 * and on the close button go to onViewClicked through debouncing listeners. unbind nulls the
 * target's fields, detaches both click listeners and throws if it is called a second time.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectPageTransitionDlg_ViewBinding implements Unbinder {
  private SelectPageTransitionDlg target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View viewClose;

  private View viewTransitionAll;

  public SelectPageTransitionDlg_ViewBinding(final SelectPageTransitionDlg target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dlg_video_cover_cut_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_tv_dlg_video_cover_cut_list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_dlg_transition_all, "field 'tvDlgTransitionAll' and method 'onViewClicked'");
    target.tvDlgTransitionAll = Utils.castView(view, R.id.tv_dlg_transition_all, "field 'tvDlgTransitionAll'", TextView.class);
    viewTransitionAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sbTransitionTime = Utils.findRequiredViewAsType(source, R.id.sb_interval, "field 'sbTransitionTime'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_dlg_video_cover_cut_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectPageTransitionDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeated call fails the check above.
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.tvDlgTransitionAll = null;
    target.sbTransitionTime = null;

    // Removing the listeners stops the views from calling back into the dialog after unbinding.
    viewTransitionAll.setOnClickListener(null);
    viewTransitionAll = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
