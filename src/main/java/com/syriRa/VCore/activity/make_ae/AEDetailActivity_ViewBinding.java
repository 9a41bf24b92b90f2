/*
 * Finds the required vertical pager view by id in the source view, casts it and assigns it to the
 * activity's field, failing if the view is absent. unbind clears that field and the held activity
 * reference.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.VerticalViewPager;

public class AEDetailActivity_ViewBinding implements Unbinder {
  private AEDetailActivity target;

  public AEDetailActivity_ViewBinding(AEDetailActivity target, View source) {
    this.target = target;

    target.verticalViewPager = Utils.findRequiredViewAsType(source, R.id.vvp_ae_details, "field 'verticalViewPager'", VerticalViewPager.class);
  }

  @Override
  public void unbind() {
    AEDetailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verticalViewPager = null;
  }
}
