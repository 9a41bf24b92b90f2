/*
 * Connects AEPreviewActivity's fields to views found by id under the given root view, and sends
 * taps on the close and next buttons to onViewClicked through debouncing listeners. unbind does
 * the reverse: it clears every field, removes both click listeners and throws if it is called
 * again.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.anima.player.AutoRatioImageView;
import com.syriRa.VCore.R;
import com.lansosdk.videoeditor.AECompositionView;

public class AEPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set between construction and unbind; null means the bindings were already cleared.
   */
  private AEPreviewActivity target;

  /**
   * Both button views are kept only so unbind can remove their listeners.
   */
  private View viewIvClose;

  private View viewBtnNext;

  public AEPreviewActivity_ViewBinding(final AEPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has another type.
    target.aePreview = Utils.findRequiredViewAsType(source, R.id.id_ae_preview, "field 'aePreview'", AECompositionView.class);
    target.ivPreWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_pre_water_mark2, "field 'ivPreWaterMark'", ImageView.class);
    target.imageWaterPrintLeftTop = Utils.findRequiredViewAsType(source, R.id.image_water_print_left_top, "field 'imageWaterPrintLeftTop'", AutoRatioImageView.class);
    target.showTextBrandLeftTop = Utils.findRequiredViewAsType(source, R.id.show_text_brand_left_top, "field 'showTextBrandLeftTop'", TextView.class);
    target.imageWaterPrintLeftBottom = Utils.findRequiredViewAsType(source, R.id.image_water_print_left_bottom, "field 'imageWaterPrintLeftBottom'", AutoRatioImageView.class);
    target.showTextBrandLeftBottom = Utils.findRequiredViewAsType(source, R.id.show_text_brand_left_bottom, "field 'showTextBrandLeftBottom'", TextView.class);
    target.imageWaterPrintRightTop = Utils.findRequiredViewAsType(source, R.id.image_water_print_right_top, "field 'imageWaterPrintRightTop'", AutoRatioImageView.class);
    target.showTextBrandRightTop = Utils.findRequiredViewAsType(source, R.id.show_text_brand_right_top, "field 'showTextBrandRightTop'", TextView.class);
    target.imageWaterPrintRightBottom = Utils.findRequiredViewAsType(source, R.id.image_water_print_right_bottom, "field 'imageWaterPrintRightBottom'", AutoRatioImageView.class);
    target.showTextBrandRightBottom = Utils.findRequiredViewAsType(source, R.id.show_text_brand_right_bottom, "field 'showTextBrandRightBottom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewBtnNext = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap on
    // next calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AEPreviewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aePreview = null;
    target.ivPreWaterMark = null;
    target.imageWaterPrintLeftTop = null;
    target.showTextBrandLeftTop = null;
    target.imageWaterPrintLeftBottom = null;
    target.showTextBrandLeftBottom = null;
    target.imageWaterPrintRightTop = null;
    target.showTextBrandRightTop = null;
    target.imageWaterPrintRightBottom = null;
    target.showTextBrandRightBottom = null;

    // Removing the listeners drops their references to the activity held in target.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
