/*
 * Connects ScribePicLatestFragment's recyclerView field to the R.id.recyclerView view under the
 * given root, and fails if that view is missing or of another type; unbind clears the field again.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ScribePicLatestFragment_ViewBinding implements Unbinder {
  private ScribePicLatestFragment target;

  public ScribePicLatestFragment_ViewBinding(ScribePicLatestFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScribePicLatestFragment target = this.target;
    // A second unbind call throws because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
