/*
 * Binds PhotoRotateActivity's view_img and iv_img fields from its layout. unbind() nulls both
 * fields and may be called only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class PhotoRotateActivity_ViewBinding implements Unbinder {
  private PhotoRotateActivity target;

  public PhotoRotateActivity_ViewBinding(PhotoRotateActivity target, View source) {
    this.target = target;

    target.view_img = Utils.findRequiredView(source, R.id.view_img, "field 'view_img'");
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotoRotateActivity target = this.target;
    // A second unbind() call finds target already null and throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_img = null;
    target.iv_img = null;
  }
}
