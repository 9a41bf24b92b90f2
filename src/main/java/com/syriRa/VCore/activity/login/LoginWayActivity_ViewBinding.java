/*
 * Wires LoginWayActivity's views and clicks for ButterKnife. The constructor finds each required
 * id in the source view, casts it into the activity's field where there is one, and attaches a
 * debouncing click listener. Seven listeners call onViewClicked, and tv_unlogin calls
 * clickUnLogin. The clickable views are also kept here so unbind can detach their listeners, and
 * unbind clears the activity's fields and may run only once.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.VerticalScrollFrameLayout;

public class LoginWayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as cleared.
   */
  private LoginWayActivity target;

  /**
   * Each View field below is kept only so unbind can remove its listener.
   */
  private View layoutUserInfoView;

  private View tvUnLoginView;

  private View llReadingSuggestionView;

  /**
   * The Google, Facebook, close, protocol and privacy views are bound to the click method only, so
   * this class holds their only reference.
   */
  private View layoutGoogleLoginView;

  private View layoutFacebookLoginView;

  private View ivCloseView;

  private View tvProtocolView;

  private View tvPrivacyView;

  /**
   * Every lookup is required: a missing id throws IllegalStateException, whose message names the
   * field or method in the description string. The layout must therefore contain all of these ids.
   */
  public LoginWayActivity_ViewBinding(final LoginWayActivity target, View source) {
    this.target = target;

    View view;
    target.fm_login_bg = Utils.findRequiredViewAsType(source, R.id.vl_frame_layout_login_bg, "field 'fm_login_bg'", VerticalScrollFrameLayout.class);
    target.layout_top_logo = Utils.findRequiredViewAsType(source, R.id.layout_top_logo, "field 'layout_top_logo'", LinearLayout.class);
    // One lookup serves both the field and the click listener. castView then checks that the view
    // is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.layout_user_info, "field 'layout_user_info' and method 'onViewClicked'");
    target.layout_user_info = Utils.castView(view, R.id.layout_user_info, "field 'layout_user_info'", RelativeLayout.class);
    layoutUserInfoView = view;
    // The debouncing listener drops a second tap that arrives before the main thread has
    // re-enabled clicks. This keeps a quick double tap from starting two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_last_logo = Utils.findRequiredViewAsType(source, R.id.iv_last_logo, "field 'iv_last_logo'", CircleImageView.class);
    target.tv_last_username = Utils.findRequiredViewAsType(source, R.id.tv_last_username, "field 'tv_last_username'", TextView.class);
    // This is the only view whose listener calls clickUnLogin rather than onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_unlogin, "field 'tvUnLogin' and method 'clickUnLogin'");
    target.tvUnLogin = Utils.castView(view, R.id.tv_unlogin, "field 'tvUnLogin'", TextView.class);
    tvUnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUnLogin();
      }
    });
    target.cbAlreadyReading = Utils.findRequiredViewAsType(source, R.id.cb_already_reading, "field 'cbAlreadyReading'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_reading_suggestion, "field 'llReadingSuggestion' and method 'onViewClicked'");
    target.llReadingSuggestion = Utils.castView(view, R.id.ll_reading_suggestion, "field 'llReadingSuggestion'", LinearLayout.class);
    llReadingSuggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for clicks only, with no activity field.
    view = Utils.findRequiredView(source, R.id.layout_google_login, "method 'onViewClicked'");
    layoutGoogleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_facebook_login, "method 'onViewClicked'");
    layoutFacebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onViewClicked'");
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields means any later use of them fails with a null reference
    // instead of touching detached views.
    target.fm_login_bg = null;
    target.layout_top_logo = null;
    target.layout_user_info = null;
    target.iv_last_logo = null;
    target.tv_last_username = null;
    target.tvUnLogin = null;
    target.cbAlreadyReading = null;
    target.llReadingSuggestion = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    layoutUserInfoView.setOnClickListener(null);
    layoutUserInfoView = null;
    tvUnLoginView.setOnClickListener(null);
    tvUnLoginView = null;
    llReadingSuggestionView.setOnClickListener(null);
    llReadingSuggestionView = null;
    layoutGoogleLoginView.setOnClickListener(null);
    layoutGoogleLoginView = null;
    layoutFacebookLoginView.setOnClickListener(null);
    layoutFacebookLoginView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
  }
}
