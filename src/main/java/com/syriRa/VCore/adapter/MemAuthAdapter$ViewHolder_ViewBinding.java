/*
 * Connects a MemAuthAdapter row holder to its views. The constructor finds the image and the two
 * text views by id in the row and stores them in the holder's fields. unbind clears those fields
 * and the stored target.
 */
package com.syriRa.VCore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MemAuthAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemAuthAdapter.ViewHolder target;

  public MemAuthAdapter$ViewHolder_ViewBinding(MemAuthAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    MemAuthAdapter.ViewHolder target = this.target;
    // The first unbind call sets target to null, so a second call throws and each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.tvName = null;
    target.tvTip = null;
  }
}
