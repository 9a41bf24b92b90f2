/*
 * Connects the activity's annotated fields and click handler to its layout: it looks up each
 * required view by id and stores it in the target's field. It routes the five clickable views to
 * onViewClicked through debouncing listeners. unbind reverses all of this and may run only once
 * per instance.
 */
package com.syriRa.VCore.activity.material_square;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MaterialSquareCreateActivity_ViewBinding implements Unbinder {
  private MaterialSquareCreateActivity target;

  private View btnSaveView;

  private View ivBackView;

  private View fmAddMaterialView;

  private View llAddFlagView;

  private View flAdPublicityView;

  /**
   * Each lookup uses findRequiredView, which throws with the quoted field and method description
   * if the id is missing from the inflated layout.
   */
  public MaterialSquareCreateActivity_ViewBinding(final MaterialSquareCreateActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
    // handled the current one, so a double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fm_add_material, "field 'fmAddMaterial' and method 'onViewClicked'");
    target.fmAddMaterial = Utils.castView(view, R.id.fm_add_material, "field 'fmAddMaterial'", FrameLayout.class);
    fmAddMaterialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddMaterial = Utils.findRequiredViewAsType(source, R.id.iv_add_material, "field 'ivAddMaterial'", ImageView.class);
    target.ivMaterialIsVideo = Utils.findRequiredViewAsType(source, R.id.iv_material_is_video, "field 'ivMaterialIsVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_flag, "field 'llAddFlag' and method 'onViewClicked'");
    target.llAddFlag = Utils.castView(view, R.id.ll_add_flag, "field 'llAddFlag'", FrameLayout.class);
    llAddFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvAddFlag = Utils.findRequiredViewAsType(source, R.id.rv_add_flag, "field 'rvAddFlag'", RecyclerView.class);
    // btn_save and fl_ad_publicity have no fields; their views are kept only so unbind can remove
    // the listeners.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_ad_publicity, "method 'onViewClicked'");
    flAdPublicityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MaterialSquareCreateActivity target = this.target;
    // A second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.fmAddMaterial = null;
    target.ivAddMaterial = null;
    target.ivMaterialIsVideo = null;
    target.llAddFlag = null;
    target.rvAddFlag = null;

    // Removing the listeners drops the anonymous classes that reference target, so the views no
    // longer keep the activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    fmAddMaterialView.setOnClickListener(null);
    fmAddMaterialView = null;
    llAddFlagView.setOnClickListener(null);
    llAddFlagView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    flAdPublicityView.setOnClickListener(null);
    flAdPublicityView = null;
  }
}
