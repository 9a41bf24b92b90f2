/*
 * ButterKnife binding that assigns the fragment's RecyclerView from the inflated view and nulls it
 * on unbind; binding fails if rv_ani is missing or not a RecyclerView, and a second unbind throws
 * IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VTextAniFragment_ViewBinding implements Unbinder {
  private VTextAniFragment target;

  @UiThread
  public VTextAniFragment_ViewBinding(VTextAniFragment target, View source) {
    this.target = target;

    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VTextAniFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAni = null;
  }
}
