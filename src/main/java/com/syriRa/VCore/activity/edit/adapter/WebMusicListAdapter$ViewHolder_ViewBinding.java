/*
 * ButterKnife binder that looks up the ten views of a music row and assigns them to the
 * ViewHolder's fields. Each required lookup throws with the quoted field description if the view
 * is absent or has the wrong type. unbind nulls every field and may run only once.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class WebMusicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private WebMusicListAdapter.ViewHolder target;

  public WebMusicListAdapter$ViewHolder_ViewBinding(WebMusicListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the field when no view with that id
    // exists in the row.
    target.view_image = Utils.findRequiredView(source, R.id.view_image, "field 'view_image'");
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.iv_image_mask = Utils.findRequiredViewAsType(source, R.id.iv_image_mask, "field 'iv_image_mask'", ImageView.class);
    target.iv_image_play = Utils.findRequiredViewAsType(source, R.id.iv_image_play, "field 'iv_image_play'", ImageView.class);
    target.iv_image_pause = Utils.findRequiredViewAsType(source, R.id.iv_image_pause, "field 'iv_image_pause'", ImageView.class);
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_artist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tv_artist'", TextView.class);
    target.ib_download = Utils.findRequiredViewAsType(source, R.id.ib_download, "field 'ib_download'", ImageButton.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
  }

  @Override
  public void unbind() {
    WebMusicListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_image = null;
    target.iv_image = null;
    target.iv_image_mask = null;
    target.iv_image_play = null;
    target.iv_image_pause = null;
    target.view_bottom = null;
    target.tv_title = null;
    target.tv_artist = null;
    target.ib_download = null;
    target.tv_select = null;
  }
}
