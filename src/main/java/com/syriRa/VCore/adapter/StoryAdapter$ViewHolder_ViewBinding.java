/*
 * Connects a StoryAdapter row holder to its views. The constructor finds the root, the avatar,
 * three text views, the cover image and the title by id and stores them in the holder. unbind
 * clears them along with the stored target.
 */
package com.syriRa.VCore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class StoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoryAdapter.ViewHolder target;

  public StoryAdapter$ViewHolder_ViewBinding(StoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // The root is kept as a plain View with no cast, since StoryAdapter uses it only for its click
    // listener.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_playcount, "field 'tvPlayCount'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StoryAdapter.ViewHolder target = this.target;
    // The first unbind call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvPlayCount = null;
    target.ivImg = null;
    target.tvTitle = null;
  }
}
