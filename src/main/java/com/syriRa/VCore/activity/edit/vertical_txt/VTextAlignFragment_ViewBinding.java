/*
 * ButterKnife binding for VTextAlignFragment: the constructor looks up the three alignment
 * ImageViews in the inflated view, assigns them to the fragment's fields and routes their clicks
 * to onViewClick, and unbind undoes all of it. The views are also kept in this object's own fields
 * so unbind can detach their listeners after the fragment's fields are cleared.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VTextAlignFragment_ViewBinding implements Unbinder {
  private VTextAlignFragment target;

  private View viewAlignTop;

  private View viewAlignCenter;

  private View viewAlignBottom;

  @UiThread
  public VTextAlignFragment_ViewBinding(final VTextAlignFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field if the id is absent, so the layout
    // must contain all three ids.
    view = Utils.findRequiredView(source, R.id.iv_v_text_align_top, "field 'ivVTextAlignTop' and method 'onViewClick'");
    target.ivVTextAlignTop = Utils.castView(view, R.id.iv_v_text_align_top, "field 'ivVTextAlignTop'", ImageView.class);
    viewAlignTop = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a fast double
    // tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_v_text_align_center, "field 'ivVTextAlignCenter' and method 'onViewClick'");
    target.ivVTextAlignCenter = Utils.castView(view, R.id.iv_v_text_align_center, "field 'ivVTextAlignCenter'", ImageView.class);
    viewAlignCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_v_text_align_bottom, "field 'ivVTextAlignBottom' and method 'onViewClick'");
    target.ivVTextAlignBottom = Utils.castView(view, R.id.iv_v_text_align_bottom, "field 'ivVTextAlignBottom'", ImageView.class);
    viewAlignBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Allowed once: target is cleared first, so a second call throws IllegalStateException. Fields
   * are nulled and listeners removed so neither the fragment nor the views are kept reachable from
   * each other after the view is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    VTextAlignFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVTextAlignTop = null;
    target.ivVTextAlignCenter = null;
    target.ivVTextAlignBottom = null;

    viewAlignTop.setOnClickListener(null);
    viewAlignTop = null;
    viewAlignCenter.setOnClickListener(null);
    viewAlignCenter = null;
    viewAlignBottom.setOnClickListener(null);
    viewAlignBottom = null;
  }
}
