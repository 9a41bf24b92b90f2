/*
 * Connects a FaceBeautyActivity's view fields to the views in its layout and sends clicks on five
 * of them to the activity's click handler. The constructor looks up each id in source, checks the
 * view's type and writes it into the activity. Five views also get a DebouncingOnClickListener
 * that calls target.onViewClicked with the clicked view, so that one method has to branch on the
 * view it receives. Those five views are kept here so that unbind can detach their listeners.
 * unbind runs once after construction; a second call throws.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FaceBeautyActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; null means the bindings are already cleared.
   */
  private FaceBeautyActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener, because unbind nulls the
   * activity's own field first.
   */
  private View ivCloseView;

  private View ivReplaceView;

  private View tvSaveView;

  private View llAdjustView;

  private View closeWaterView;

  public FaceBeautyActivity_ViewBinding(final FaceBeautyActivity target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and gets a click listener.
    View view;
    // findRequiredView fails with this description if the layout has no view with that id, so a
    // missing id shows up when the screen is built, not later.
    view = Utils.findRequiredView(source, R.id.iv_beauty_face_close, "field 'ivClose' and method 'onViewClicked'");
    // castView checks that the view is an ImageView before it is stored in the activity's field.
    target.ivClose = Utils.castView(view, R.id.iv_beauty_face_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops a click that comes too soon after another one, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_beauty_face_replace, "field 'iv_rePlace' and method 'onViewClicked'");
    target.iv_rePlace = Utils.castView(view, R.id.iv_beauty_face_replace, "field 'iv_rePlace'", ImageView.class);
    ivReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_beauty_face_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_beauty_face_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step, and this binding keeps no
    // reference to them.
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_beauty_face_preview, "field 'ivPreview'", ImageView.class);
    target.tvCompare = Utils.findRequiredViewAsType(source, R.id.tv_beauty_face_compare, "field 'tvCompare'", TextView.class);
    target.rlAdjust = Utils.findRequiredViewAsType(source, R.id.rl_adjust, "field 'rlAdjust'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_adjust, "field 'llAdjust' and method 'onViewClicked'");
    target.llAdjust = Utils.castView(view, R.id.ll_adjust, "field 'llAdjust'", LinearLayout.class);
    llAdjustView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTypeAdjust = Utils.findRequiredViewAsType(source, R.id.rl_type_adjust, "field 'rlTypeAdjust'", RelativeLayout.class);
    target.rvTypeAdjust = Utils.findRequiredViewAsType(source, R.id.rv_type_adjust, "field 'rvTypeAdjust'", RecyclerView.class);
    target.waterPrint = Utils.findRequiredViewAsType(source, R.id.water_print, "field 'waterPrint'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.close_water, "field 'closeWater' and method 'onViewClicked'");
    target.closeWater = Utils.castView(view, R.id.close_water, "field 'closeWater'", ImageView.class);
    closeWaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FaceBeautyActivity target = this.target;
    // Guards against a second unbind: the target is nulled below, so a repeat call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding counts as released even if a later step
    // fails.
    this.target = null;

    target.ivClose = null;
    target.iv_rePlace = null;
    target.tvSave = null;
    target.ivPreview = null;
    target.tvCompare = null;
    target.rlAdjust = null;
    target.llAdjust = null;
    target.rlTypeAdjust = null;
    target.rvTypeAdjust = null;
    target.waterPrint = null;
    target.closeWater = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // the activity reachable after unbind.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivReplaceView.setOnClickListener(null);
    ivReplaceView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    llAdjustView.setOnClickListener(null);
    llAdjustView = null;
    closeWaterView.setOnClickListener(null);
    closeWaterView = null;
  }
}
