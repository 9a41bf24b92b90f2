/*
 * Fills the fragment's rv and srl fields from the view by id and type, and unbind sets them back
 * to null; a second unbind throws IllegalStateException because the first one clears target.
 */
package com.syriRa.VCore.activity.zone;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ZoneFollowFragment_ViewBinding implements Unbinder {
  private ZoneFollowFragment target;

  public ZoneFollowFragment_ViewBinding(ZoneFollowFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the view is missing or of another
    // type.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ZoneFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.srl = null;
  }
}
