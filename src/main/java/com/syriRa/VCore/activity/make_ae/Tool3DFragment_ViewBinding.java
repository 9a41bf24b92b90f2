/*
 * ButterKnife view binder for Tool3DFragment. It assigns the refresh layout and the RecyclerView
 * from the inflated view, and unbind nulls both fields once.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tool3DFragment_ViewBinding implements Unbinder {
  private Tool3DFragment target;

  public Tool3DFragment_ViewBinding(Tool3DFragment target, View source) {
    this.target = target;

    // Throws if swipeRefreshLayout is missing or is not a SmartRefreshLayout.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SmartRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Tool3DFragment target = this.target;
    // Calling unbind twice throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.list = null;
  }
}
