/*
 * Fills the activity's three ButterKnife-bound fields with views looked up by id, failing if a
 * view is missing or of the wrong type, and clears them again on unbind.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class PhotoTimeActivity_ViewBinding implements Unbinder {
  private PhotoTimeActivity target;

  public PhotoTimeActivity_ViewBinding(PhotoTimeActivity target, View source) {
    this.target = target;

    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_playtime = Utils.findRequiredViewAsType(source, R.id.tv_playtime, "field 'tv_playtime'", TextView.class);
    target.sb_size = Utils.findRequiredViewAsType(source, R.id.sb_size, "field 'sb_size'", SeekBar.class);
  }

  @Override
  public void unbind() {
    PhotoTimeActivity target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_img = null;
    target.tv_playtime = null;
    target.sb_size = null;
  }
}
