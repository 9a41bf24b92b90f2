/*
 * Butter Knife view binding for SelectCountDownThemeDlg. The constructor looks up the progress bar
 * and theme list in the given view and stores them on the fragment, and unbind clears them again.
 */
package com.syriRa.VCore.activity.edit.count_down;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectCountDownThemeDlg_ViewBinding implements Unbinder {
  private SelectCountDownThemeDlg target;

  public SelectCountDownThemeDlg_ViewBinding(SelectCountDownThemeDlg target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in its message.
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectCountDownThemeDlg target = this.target;
    // A second unbind throws here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress_bar = null;
    target.themeRecyclerView = null;
  }
}
