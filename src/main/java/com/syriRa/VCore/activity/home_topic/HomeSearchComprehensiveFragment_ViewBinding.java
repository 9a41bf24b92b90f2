/*
 * Connects a search fragment's layout to its fields. The constructor looks up three LinearLayout
 * and three RecyclerView children of the given root by id and stores them on the target, and
 * unbind() later clears them all. Use each step once and in that order, since a second unbind()
 * throws.
 */
package com.syriRa.VCore.activity.home_topic;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

/**
 * 搜索综合页.
 */
public class HomeSearchComprehensiveFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); null afterwards marks the bindings as cleared.
   */
  private HomeSearchComprehensiveFragment target;

  public HomeSearchComprehensiveFragment_ViewBinding(
      HomeSearchComprehensiveFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, so the
    // layout must contain all six ids.
    target.flNative = Utils.findRequiredViewAsType(source, R.id.flNative, "field 'flNative'", LinearLayout.class);
    target.flAEList = Utils.findRequiredViewAsType(source, R.id.flAEList, "field 'flAEList'", LinearLayout.class);
    target.flCourse = Utils.findRequiredViewAsType(source, R.id.flCourse, "field 'flCourse'", LinearLayout.class);

    target.rvNativeFun = Utils.findRequiredViewAsType(source, R.id.rvNativeFun, "field 'rvNativeFun'", RecyclerView.class);
    target.rvAEList = Utils.findRequiredViewAsType(source, R.id.rvAEList, "field 'rvAEList'", RecyclerView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvCourse, "field 'rvCourse'", RecyclerView.class);

  }

  @Override
  public void unbind() {
    HomeSearchComprehensiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flNative = null;
    target.flAEList = null;
    target.flCourse = null;

    target.rvNativeFun = null;
    target.rvAEList = null;
    target.rvCourse = null;
  }
}
