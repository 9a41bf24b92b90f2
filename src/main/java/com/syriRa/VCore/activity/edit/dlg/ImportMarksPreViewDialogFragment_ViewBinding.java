/*
 * Connects ImportMarksPreViewDialogFragment to its layout: the constructor finds four required
 * views and stores them in the fragment's fields. It also gives the close and import buttons click
 * listeners that both call onViewClicked. unbind clears those fields, removes both listeners and
 * drops the held button views; it works once per binding.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKVcorePlayer;

public class ImportMarksPreViewDialogFragment_ViewBinding implements Unbinder {
  private ImportMarksPreViewDialogFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View closeView;

  private View importView;

  @UiThread
  public ImportMarksPreViewDialogFragment_ViewBinding(
      final ImportMarksPreViewDialogFragment target, View source) {
    this.target = target;

    View view;
    target.rlWorksWindow = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlWorksWindow'", RelativeLayout.class);
    target.worksPlayer = Utils.findRequiredViewAsType(source, R.id.dk_player_import_works, "field 'worksPlayer'", DKVcorePlayer.class);
    target.ivAuthorName = Utils.findRequiredViewAsType(source, R.id.iv_author_name, "field 'ivAuthorName'", ImageView.class);
    target.tvWorksName = Utils.findRequiredViewAsType(source, R.id.tv_works_name, "field 'tvWorksName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so one tap
    // starts one import.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_import, "method 'onViewClicked'");
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportMarksPreViewDialogFragment target = this.target;
    // A second unbind call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlWorksWindow = null;
    target.worksPlayer = null;
    target.ivAuthorName = null;
    target.tvWorksName = null;

    closeView.setOnClickListener(null);
    closeView = null;
    importView.setOnClickListener(null);
    importView = null;
  }
}
