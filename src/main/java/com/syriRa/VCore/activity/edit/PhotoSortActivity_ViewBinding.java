/*
 * Binds PhotoSortActivity's RecyclerView field from its layout. unbind() clears the field and may
 * be called only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class PhotoSortActivity_ViewBinding implements Unbinder {
  private PhotoSortActivity target;

  public PhotoSortActivity_ViewBinding(PhotoSortActivity target, View source) {
    this.target = target;

    target.recylerview = Utils.findRequiredViewAsType(source, R.id.recylerview, "field 'recylerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhotoSortActivity target = this.target;
    // Because target is nulled on the first call, a repeated unbind() throws an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recylerview = null;
  }
}
