/*
 * Generated ButterKnife binder for AccountBindActivity. The constructor looks up five ids in
 * source, assigns the two status labels to the activity's fields and gives each view a debouncing
 * listener that forwards to onViewClicked. Each view is kept in its own field so unbind can detach
 * its listener later. unbind clears everything once and throws if called again.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AccountBindActivity_ViewBinding implements Unbinder {
  private AccountBindActivity target;

  private View dyStatusView;

  private View ksStatusView;

  private View closeView;

  private View dyView;

  private View ksView;

  public AccountBindActivity_ViewBinding(final AccountBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, naming the field and method in
    // its message, so a layout without this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_bind_account_dy_status, "field 'tvBindAccountDyStatus' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView.
    target.tvBindAccountDyStatus = Utils.castView(view, R.id.tv_bind_account_dy_status, "field 'tvBindAccountDyStatus'", TextView.class);
    dyStatusView = view;
    // Every listener passes the clicked view through, so onViewClicked tells the five views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_account_ks_status, "field 'tvBindAccountKsStatus' and method 'onViewClicked'");
    target.tvBindAccountKsStatus = Utils.castView(view, R.id.tv_bind_account_ks_status, "field 'tvBindAccountKsStatus'", TextView.class);
    ksStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The close, dy and ks rows are bound only for clicks; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.iv_account_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_account_dy, "method 'onViewClicked'");
    dyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_account_ks, "method 'onViewClicked'");
    ksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AccountBindActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind throws instead of
    // working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindAccountDyStatus = null;
    target.tvBindAccountKsStatus = null;

    // Clearing each listener drops the anonymous listener's reference back to the activity.
    dyStatusView.setOnClickListener(null);
    dyStatusView = null;
    ksStatusView.setOnClickListener(null);
    ksStatusView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    dyView.setOnClickListener(null);
    dyView = null;
    ksView.setOnClickListener(null);
    ksView = null;
  }
}
