/*
 * Butter Knife binding that finds the required works RecyclerView by id in the given view and
 * assigns it to the fragment. unbind sets it back to null.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMaterialFromWorksListFragment_ViewBinding implements Unbinder {
  private SelectMaterialFromWorksListFragment target;

  @UiThread
  public SelectMaterialFromWorksListFragment_ViewBinding(SelectMaterialFromWorksListFragment target,
      View source) {
    this.target = target;

    target.rvWorks = Utils.findRequiredViewAsType(source, R.id.rv_user_works, "field 'rvWorks'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMaterialFromWorksListFragment target = this.target;
    // Clearing target first makes any later unbind throw IllegalStateException instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWorks = null;
  }
}
