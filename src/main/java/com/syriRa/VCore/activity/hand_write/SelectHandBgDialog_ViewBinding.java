/*
 * Binds SelectHandBgDialog to its layout. The tab layout, pager and colour list go into the
 * dialog's fields, and the close, local background and material square buttons each get a
 * debouncing listener that calls onViewClicked.
 */
package com.syriRa.VCore.activity.hand_write;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectHandBgDialog_ViewBinding implements Unbinder {
  private SelectHandBgDialog target;

  /**
   * These three fields are held only so unbind can remove the listeners, since the dialog has no
   * fields for these buttons.
   */
  private View viewClose;

  private View viewLocalBg;

  private View viewMaterialSquare;

  public SelectHandBgDialog_ViewBinding(final SelectHandBgDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or of another type, so the layout must contain all
    // six ids.
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    target.vpBg = Utils.findRequiredViewAsType(source, R.id.vp_bg, "field 'vpBg'", ViewPager.class);
    target.rvColor = Utils.findRequiredViewAsType(source, R.id.rvColor, "field 'rvColor'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLocalBg, "method 'onViewClicked'");
    viewLocalBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_material_square, "method 'onViewClicked'");
    viewMaterialSquare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectHandBgDialog target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTabLayout = null;
    target.vpBg = null;
    target.rvColor = null;

    // The listeners capture the dialog, so they are removed to stop the buttons from keeping it
    // reachable.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLocalBg.setOnClickListener(null);
    viewLocalBg = null;
    viewMaterialSquare.setOnClickListener(null);
    viewMaterialSquare = null;
  }
}
