/*
 * Binds and releases the four text views and the divider of a pack list row. The constructor looks
 * up each id in the row view and assigns it to the holder's field, failing if a view is missing or
 * has the wrong type. unbind nulls those fields and may be called only once.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MemPackItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemPackItemAdapter.ViewHolder target;

  public MemPackItemAdapter$ViewHolder_ViewBinding(MemPackItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPriceTip = Utils.findRequiredViewAsType(source, R.id.tv_price_tip, "field 'tvPriceTip'", TextView.class);
    target.tvPriceOrign = Utils.findRequiredViewAsType(source, R.id.tv_price_orign, "field 'tvPriceOrign'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    MemPackItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled is what makes a second unbind call throw.
    this.target = null;

    target.tvName = null;
    target.tvPrice = null;
    target.tvPriceTip = null;
    target.tvPriceOrign = null;
    target.line = null;
  }
}
