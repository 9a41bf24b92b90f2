/*
 * Binds MyGoldCoinActivity's balance label and gives its five buttons debounced listeners that all
 * call onViewClicked, which branches on the view id. unbind clears the label field and every
 * listener, and a second unbind throws.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MyGoldCoinActivity_ViewBinding implements Unbinder {
  private MyGoldCoinActivity target;

  /**
   * One field per clickable view, each kept only so that unbind can detach its listener.
   */
  private View viewIvBack;

  private View viewBtnMyGoldRecharge;

  private View viewTvMyGoldAccount;

  private View viewTvMyGoldBought;

  private View viewTvMyGoldService;

  public MyGoldCoinActivity_ViewBinding(final MyGoldCoinActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks tv_my_gold or if that view is not a TextView.
    target.tvMyGold = Utils.findRequiredViewAsType(source, R.id.tv_my_gold, "field 'tvMyGold'", TextView.class);
    // findRequiredView throws when an id is missing, so all five clickable ids must exist in the
    // bound layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    // Debouncing drops a repeat tap that arrives before the previous one has been handled, so one
    // quick double tap on recharge opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_gold_recharge, "method 'onViewClicked'");
    viewBtnMyGoldRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_gold_account, "method 'onViewClicked'");
    viewTvMyGoldAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_gold_bought, "method 'onViewClicked'");
    viewTvMyGoldBought = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_gold_service, "method 'onViewClicked'");
    viewTvMyGoldService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing target first makes any second call throw. tvMyGold becomes null, which
   * loadGoldAccount's callback checks before writing.
   */
  @Override
  public void unbind() {
    MyGoldCoinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMyGold = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnMyGoldRecharge.setOnClickListener(null);
    viewBtnMyGoldRecharge = null;
    viewTvMyGoldAccount.setOnClickListener(null);
    viewTvMyGoldAccount = null;
    viewTvMyGoldBought.setOnClickListener(null);
    viewTvMyGoldBought = null;
    viewTvMyGoldService.setOnClickListener(null);
    viewTvMyGoldService = null;
  }
}
