/*
 * Fills the four view fields of WebEmojiListAdapter.ViewHolder from a row view and clears them
 * again. The constructor finds each view by resource id through ButterKnife's Utils, passing the
 * field's name for the error message. unbind drops its holder reference first, then sets each view
 * field to null so the holder stops referencing the row's views.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class WebEmojiListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WebEmojiListAdapter.ViewHolder holder;

  public WebEmojiListAdapter$ViewHolder_ViewBinding(WebEmojiListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.view_image = Utils.findRequiredView(source, R.id.view_image, "field 'view_image'");
    holder.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    holder.iv_image_mask = Utils.findRequiredViewAsType(source, R.id.iv_image_mask, "field 'iv_image_mask'", ImageView.class);
    holder.pb_wait = Utils.findRequiredViewAsType(source, R.id.pb_wait, "field 'pb_wait'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebEmojiListAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder already null and throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.view_image = null;
    holder.iv_image = null;
    holder.iv_image_mask = null;
    holder.pb_wait = null;
  }
}
