/*
 * Binds the fragment's recyclerView and smartRefreshLayout from its view and sets both to null on
 * unbind, which throws if it runs a second time.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ScribePicFragment_ViewBinding implements Unbinder {
  private ScribePicFragment target;

  @UiThread
  public ScribePicFragment_ViewBinding(ScribePicFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScribePicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null until the next binding.
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
