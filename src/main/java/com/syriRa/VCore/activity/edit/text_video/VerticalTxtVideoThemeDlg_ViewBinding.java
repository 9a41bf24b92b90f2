/*
 * Binds the progress bar and the theme list of VerticalTxtVideoThemeDlg by id, throwing if either
 * is missing or of another type; unbind clears both fields again and throws if called a second
 * time.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VerticalTxtVideoThemeDlg_ViewBinding implements Unbinder {
  private VerticalTxtVideoThemeDlg target;

  public VerticalTxtVideoThemeDlg_ViewBinding(VerticalTxtVideoThemeDlg target, View source) {
    this.target = target;

    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VerticalTxtVideoThemeDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress_bar = null;
    target.themeRecyclerView = null;
  }
}
