/*
 * Binds the crop view, the six ratio buttons and their radio group into the activity's fields. It
 * sets no click listeners, because ratio changes are handled by the listener installed in
 * setupCropView. unbind clears the target and every bound field and may run only once per binding.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.isseiaoki.simplecropview.CropImageView;

public class SelectCropAreaActivity_ViewBinding implements Unbinder {
  private SelectCropAreaActivity target;

  public SelectCropAreaActivity_ViewBinding(SelectCropAreaActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so binding fails at
    // once rather than leaving a null field for onCreate.
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.rbCropSizeFree = Utils.findRequiredViewAsType(source, R.id.rb_crop_size_free, "field 'rbCropSizeFree'", RadioButton.class);
    target.rbCropSize916 = Utils.findRequiredViewAsType(source, R.id.rb_crop_size_9_16, "field 'rbCropSize916'", RadioButton.class);
    target.rbCropSize169 = Utils.findRequiredViewAsType(source, R.id.rb_crop_size_16_9, "field 'rbCropSize169'", RadioButton.class);
    target.rbCropSize11 = Utils.findRequiredViewAsType(source, R.id.rb_crop_size_1_1, "field 'rbCropSize11'", RadioButton.class);
    target.rbCropSize43 = Utils.findRequiredViewAsType(source, R.id.rb_crop_size_4_3, "field 'rbCropSize43'", RadioButton.class);
    target.rbCropSize34 = Utils.findRequiredViewAsType(source, R.id.rb_crop_size_3_4, "field 'rbCropSize34'", RadioButton.class);
    target.rgCropSizeBtns = Utils.findRequiredViewAsType(source, R.id.rg_crop_size_btns, "field 'rgCropSizeBtns'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SelectCropAreaActivity target = this.target;
    // A repeated unbind call throws here, because the target reference was already cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.rbCropSizeFree = null;
    target.rbCropSize916 = null;
    target.rbCropSize169 = null;
    target.rbCropSize11 = null;
    target.rbCropSize43 = null;
    target.rbCropSize34 = null;
    target.rgCropSizeBtns = null;
  }
}
