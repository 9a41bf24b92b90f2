/*
 * Connects BindedAccountActivity's annotated fields and its relogin click to views found under a
 * source root, and undoes that wiring in unbind. The constructor fills the four view fields and
 * keeps the relogin view so that unbind can detach its listener later.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class BindedAccountActivity_ViewBinding implements Unbinder {
  private BindedAccountActivity target;

  private View reloginView;

  public BindedAccountActivity_ViewBinding(final BindedAccountActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all four views.
    target.tvMemId = Utils.findRequiredViewAsType(source, R.id.tv_mem_id, "field 'tvMemId'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_relogin, "method 'clickRelogin'");
    reloginView = view;
    // The debouncing listener suppresses a burst of repeated taps, so clickRelogin runs once per
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRelogin();
      }
    });
  }

  @Override
  public void unbind() {
    BindedAccountActivity target = this.target;
    // A second unbind fails loudly instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMemId = null;
    target.tv_name = null;
    target.tv_email = null;
    target.iv_icon = null;

    reloginView.setOnClickListener(null);
    reloginView = null;
  }
}
