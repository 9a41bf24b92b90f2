/*
 * Binds the views of PhotoBackgroundActivity's layout into its fields and clears them again. The
 * constructor looks up each id in the source view and assigns it to the activity. unbind() nulls
 * the same fields, and it may run only once per binding.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.ZoomImageView;

public class PhotoBackgroundActivity_ViewBinding implements Unbinder {
  private PhotoBackgroundActivity target;

  public PhotoBackgroundActivity_ViewBinding(PhotoBackgroundActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the layout or the view has the wrong
    // type, so a layout change here fails fast when the activity is bound.
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ZoomImageView.class);
    target.recylerview = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'recylerview'", RecyclerView.class);
    target.view_bottombar = Utils.findRequiredView(source, R.id.view_bottombar, "field 'view_bottombar'");
    target.iv_cancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
    target.iv_confirm = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'iv_confirm'", ImageView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotoBackgroundActivity target = this.target;
    // Clearing target first makes a second unbind() call throw instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_img = null;
    target.recylerview = null;
    target.view_bottombar = null;
    target.iv_cancel = null;
    target.iv_confirm = null;
    target.iv_screen = null;
  }
}
