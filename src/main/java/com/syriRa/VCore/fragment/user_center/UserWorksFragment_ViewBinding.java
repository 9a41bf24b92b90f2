/*
 * Binds the fragment's three views from the inflated layout by id, throwing an exception that
 * names the field if one is absent; unbind nulls them and refuses to run twice.
 */
package com.syriRa.VCore.fragment.user_center;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class UserWorksFragment_ViewBinding implements Unbinder {
  private UserWorksFragment target;

  public UserWorksFragment_ViewBinding(UserWorksFragment target, View source) {
    this.target = target;

    target.tvUserNoWork = Utils.findRequiredViewAsType(source, R.id.tv_user_no_work, "field 'tvUserNoWork'", TextView.class);
    target.rvUserWorks = Utils.findRequiredViewAsType(source, R.id.rv_user_works, "field 'rvUserWorks'", RecyclerView.class);
    target.llUserNo = Utils.findRequiredViewAsType(source, R.id.ll_user_no, "field 'llUserNo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserWorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling the fields again.
    this.target = null;

    target.tvUserNoWork = null;
    target.rvUserWorks = null;
    target.llUserNo = null;
  }
}
