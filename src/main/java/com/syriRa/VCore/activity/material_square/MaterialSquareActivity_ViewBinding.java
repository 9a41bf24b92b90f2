/*
 * Binds MaterialSquareActivity's annotated view fields and routes clicks on six views to its
 * onViewClicked, matching the @BindView and @OnClick annotations. The constructor looks up each
 * view in the source and fails if a required view is missing or has the wrong type. It keeps its
 * own references to every clickable view so that unbind can detach their listeners. unbind clears
 * the target's fields and those listeners, and can succeed only once.
 */
package com.syriRa.VCore.activity.material_square;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.syriRa.VCore.R;

public class MaterialSquareActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MaterialSquareActivity target;

  private View backView;

  private View createMaterialView;

  private View searchView;

  private View myMtView;

  private View tryAgainView;

  private View emptyView;

  @UiThread
  public MaterialSquareActivity_ViewBinding(final MaterialSquareActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message when the view cannot be found.
    view = Utils.findRequiredView(source, R.id.material_square_iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.material_square_iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another bound
    // click, which limits rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views get fields only and no click handling.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.in_layout_find_banner, "field 'mBanner'", ConvenientBanner.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.material_square_tab_layout, "field 'mTabLayout'", XTabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.material_square_vp, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.view_empty, "field 'mEmptyView' and method 'onViewClicked'");
    target.mEmptyView = Utils.castView(view, R.id.view_empty, "field 'mEmptyView'", LinearLayout.class);
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_material, "field 'btnCreateMaterial' and method 'onViewClicked'");
    target.btnCreateMaterial = Utils.castView(view, R.id.btn_create_material, "field 'btnCreateMaterial'", Button.class);
    createMaterialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Search, retry and my-materials are only click targets, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.material_square_tv_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClicked'");
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_mt, "method 'onViewClicked'");
    myMtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialSquareActivity target = this.target;
    // A second unbind call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mBanner = null;
    target.mTabLayout = null;
    target.mPager = null;
    target.mEmptyView = null;
    target.btnCreateMaterial = null;

    // Removing the listeners stops the views from holding the activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
    createMaterialView.setOnClickListener(null);
    createMaterialView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
    myMtView.setOnClickListener(null);
    myMtView = null;
  }
}
