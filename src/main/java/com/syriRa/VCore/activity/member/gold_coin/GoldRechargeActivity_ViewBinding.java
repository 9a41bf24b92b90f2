/*
 * Connects GoldRechargeActivity to its inflated layout. The constructor looks up three views into
 * the activity's fields and attaches click listeners to four views that all forward to
 * onViewClicked, which tells them apart by view id. unbind reverses both steps and may run only
 * once.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class GoldRechargeActivity_ViewBinding implements Unbinder {
  private GoldRechargeActivity target;

  /**
   * Kept only so that unbind can detach the listener; the same holds for the three view fields
   * below.
   */
  private View viewIvClose;

  private View viewTvPayGoogle;

  private View viewTvKefu;

  private View viewCvVipInfo;

  public GoldRechargeActivity_ViewBinding(final GoldRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.tvGoldRechargeAccount = Utils.findRequiredViewAsType(source, R.id.tv_gold_recharge_account, "field 'tvGoldRechargeAccount'", TextView.class);
    target.rvGoldRecharge = Utils.findRequiredViewAsType(source, R.id.rv_gold_recharge, "field 'rvGoldRecharge'", RecyclerView.class);
    target.tvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap on pay sends one order request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay_google, "method 'onViewClicked'");
    viewTvPayGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kefu, "method 'onViewClicked'");
    viewTvKefu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_vip_info, "method 'onViewClicked'");
    viewCvVipInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because target is cleared on the first. Nulling the activity's fields is
   * what lets loadAccountBalance's null check skip the label after unbinding.
   */
  @Override
  public void unbind() {
    GoldRechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoldRechargeAccount = null;
    target.rvGoldRecharge = null;
    target.tvUserAgreement = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvPayGoogle.setOnClickListener(null);
    viewTvPayGoogle = null;
    viewTvKefu.setOnClickListener(null);
    viewTvKefu = null;
    viewCvVipInfo.setOnClickListener(null);
    viewCvVipInfo = null;
  }
}
