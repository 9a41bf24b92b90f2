/*
 * Butter Knife binding for NewWebThemeFragment. The constructor finds the recycler view and the
 * refresh layout in the inflated view and assigns them to the fragment, and unbind sets them back
 * to null.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewWebThemeFragment_ViewBinding implements Unbinder {
  private NewWebThemeFragment target;

  @UiThread
  public NewWebThemeFragment_ViewBinding(NewWebThemeFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWebThemeFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
