/*
 * Binds AEListItemFragment's recycler view, refresh layout and empty view by id, and sends
 * debounced retry-button clicks to onViewClick. unbind nulls these fields, which is why the
 * fragment checks smartRefreshLayout for null in callbacks that can run later. It also detaches
 * the retry listener, and a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AEListItemFragment_ViewBinding implements Unbinder {
  private AEListItemFragment target;

  /**
   * The retry button has no field on the fragment, so it is kept only so unbind can remove its
   * listener.
   */
  private View tryAgainBtView;

  public AEListItemFragment_ViewBinding(final AEListItemFragment target, View source) {
    this.target = target;

    View view;
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
    // Fails if the layout has no tryAgainBt, even though only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClick'");
    tryAgainBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AEListItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.smartRefreshLayout = null;
    target.view_empty = null;

    tryAgainBtView.setOnClickListener(null);
    tryAgainBtView = null;
  }
}
