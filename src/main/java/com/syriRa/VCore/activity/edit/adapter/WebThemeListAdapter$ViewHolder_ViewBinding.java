/*
 * ButterKnife binder that assigns the theme row's four views to the holder, throwing if any view
 * is missing or has the wrong type. unbind nulls the fields and may be called only once.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class WebThemeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WebThemeListAdapter$ViewHolder target;

  public WebThemeListAdapter$ViewHolder_ViewBinding(WebThemeListAdapter$ViewHolder target,
      View source) {
    this.target = target;

    target.view_image = Utils.findRequiredView(source, R.id.view_image, "field 'view_image'");
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.iv_image_mask = Utils.findRequiredViewAsType(source, R.id.iv_image_mask, "field 'iv_image_mask'", ImageView.class);
    target.pb_wait = Utils.findRequiredViewAsType(source, R.id.pb_wait, "field 'pb_wait'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebThemeListAdapter$ViewHolder target = this.target;
    // Clearing twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_image = null;
    target.iv_image = null;
    target.iv_image_mask = null;
    target.pb_wait = null;
  }
}
