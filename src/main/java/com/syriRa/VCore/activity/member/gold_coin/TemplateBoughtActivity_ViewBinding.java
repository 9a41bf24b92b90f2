/*
 * Wires TemplateBoughtActivity's views. It finds the required list and close views in the source
 * root and assigns the list to the activity field. Both views' clicks go through debounced
 * listeners into onViewClicked. unbind undoes all of this and can run only once.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TemplateBoughtActivity_ViewBinding implements Unbinder{
  private TemplateBoughtActivity target;

  private View rvTemplateBoughtView;

  private View ivCloseView;

  public TemplateBoughtActivity_ViewBinding(final TemplateBoughtActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the source view. The description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.rv_template_bought, "field 'rvTemplateBought' and method 'onViewClicked'");
    target.rvTemplateBought = Utils.castView(view, R.id.rv_template_bought, "field 'rvTemplateBought'", RecyclerView.class);
    // The view is kept so unbind can still clear its listener after the activity field is nulled.
    rvTemplateBoughtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TemplateBoughtActivity target = this.target;
    // Because target is cleared right after this check, a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTemplateBought = null;

    // Removing the listeners ensures no later click reaches onViewClicked on the released
    // activity.
    rvTemplateBoughtView.setOnClickListener(null);
    rvTemplateBoughtView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
