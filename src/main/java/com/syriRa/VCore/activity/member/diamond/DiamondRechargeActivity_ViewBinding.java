/*
 * Binds DiamondRechargeActivity's views in the ButterKnife style. The constructor looks up each
 * required view in source, casts it into the matching activity field and attaches click listeners
 * that forward to the activity's onClick. unbind undoes all of this, clearing the fields and
 * listeners so the views no longer reference the activity.
 */
package com.syriRa.VCore.activity.member.diamond;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class DiamondRechargeActivity_ViewBinding implements Unbinder {
  private DiamondRechargeActivity target;

  /**
   * Each clickable view is kept here only so that unbind can remove its listener.
   */
  private View viewClose;

  private View viewAuthorizationAgreement;

  private View viewConsumerHotline;

  private View viewPrivacyAgreement;

  private View viewPayGoogle;

  public DiamondRechargeActivity_ViewBinding(final DiamondRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // renamed layout id shows up at bind time rather than as a null field.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    viewClose = view;
    // DebouncingOnClickListener drops clicks that follow each other too quickly, so a double tap
    // does not start two actions such as two orders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.mTvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'mTvMessageTitle'", TextView.class);
    target.mTvDiamondAmount = Utils.findRequiredViewAsType(source, R.id.tv_diamond_amount, "field 'mTvDiamondAmount'", AppCompatTextView.class);
    target.mRvDiamondRecharge = Utils.findRequiredViewAsType(source, R.id.rv_diamond_recharge, "field 'mRvDiamondRecharge'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_authorization_agreement_click, "field 'mTvAuthorizationAgreementClick' and method 'onClick'");
    target.mTvAuthorizationAgreementClick = Utils.castView(view, R.id.tv_authorization_agreement_click, "field 'mTvAuthorizationAgreementClick'", AppCompatTextView.class);
    viewAuthorizationAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement_click, "field 'mTvPrivacyAgreementClick' and method 'onClick'");
    target.mTvPrivacyAgreementClick = Utils.castView(view, R.id.tv_privacy_agreement_click, "field 'mTvPrivacyAgreementClick'", AppCompatTextView.class);
    viewPrivacyAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_consumer_hotline_click, "field 'mTvConsumerHotlineClick' and method 'onClick'");
    target.mTvConsumerHotlineClick = Utils.castView(view, R.id.tv_consumer_hotline_click, "field 'mTvConsumerHotlineClick'", AppCompatTextView.class);
    viewConsumerHotline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The Google pay button gets a listener but no field, because the activity declares no field
    // for it.
    view = Utils.findRequiredView(source, R.id.tv_pay_google, "method 'onClick'");
    viewPayGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DiamondRechargeActivity target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mTvMessageTitle = null;
    target.mTvDiamondAmount = null;
    target.mRvDiamondRecharge = null;
    target.mTvAuthorizationAgreementClick = null;
    target.mTvPrivacyAgreementClick = null;
    target.mTvConsumerHotlineClick = null;

    // Removing the listeners drops the inner classes that hold target, so the views can outlive
    // the activity without keeping it reachable.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewAuthorizationAgreement.setOnClickListener(null);
    viewAuthorizationAgreement = null;
    viewConsumerHotline.setOnClickListener(null);
    viewConsumerHotline = null;
    viewPrivacyAgreement.setOnClickListener(null);
    viewPrivacyAgreement = null;
    viewPayGoogle.setOnClickListener(null);
    viewPayGoogle = null;
  }
}
