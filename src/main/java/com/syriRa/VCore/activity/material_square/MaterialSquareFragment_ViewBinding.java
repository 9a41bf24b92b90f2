/*
 * Binds MaterialSquareFragment's RecyclerView and SmartRefreshLayout fields by id from the
 * fragment's root view, and throws if either is missing or has the wrong type. unbind sets both
 * fields to null and throws IllegalStateException on a second call.
 */
package com.syriRa.VCore.activity.material_square;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialSquareFragment_ViewBinding implements Unbinder {
  private MaterialSquareFragment target;

  public MaterialSquareFragment_ViewBinding(MaterialSquareFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.material_square_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.material_square_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MaterialSquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefresh = null;
  }
}
