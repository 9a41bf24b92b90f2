/*
 * Assigns the activity's ib_back and recyclerView fields from the views with matching ids in
 * source, casting the second to RecyclerView, and sets both to null on unbind. A missing view
 * fails the lookup, and a second unbind throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AllPicSelectActivity_ViewBinding implements Unbinder {
  private AllPicSelectActivity target;

  public AllPicSelectActivity_ViewBinding(AllPicSelectActivity target, View source) {
    this.target = target;

    target.ib_back = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllPicSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_back = null;
    target.recyclerView = null;
  }
}
