/*
 * Connects LoginFragment's annotated fields and click handlers to views found under a given root
 * view, and later disconnects them. The constructor looks up each required view by id, casts the
 * typed fields, and attaches debouncing listeners that forward clicks to onViewClicked or
 * clickUnLogin. It keeps the clickable views in fields so unbind can detach their listeners.
 * unbind clears the references on both sides and can run only once.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private LoginFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View viewReadingSuggestion;

  private View viewLogin;

  private View viewUnlogin;

  private View viewProtocol;

  private View viewPrivacy;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name in its message if the id is missing
    // or the view has another type.
    target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    target.cbAlreadyReading = Utils.findRequiredViewAsType(source, R.id.cb_already_reading, "field 'cbAlreadyReading'", CheckBox.class);
    // A view that is both a field and a click target is looked up once and then cast, so one
    // instance serves both roles.
    view = Utils.findRequiredView(source, R.id.ll_reading_suggestion, "field 'llReadingSuggestion' and method 'onViewClicked'");
    target.llReadingSuggestion = Utils.castView(view, R.id.ll_reading_suggestion, "field 'llReadingSuggestion'", LinearLayout.class);
    viewReadingSuggestion = view;
    // The debouncing listener ignores repeat clicks in quick succession, which limits duplicate
    // login submissions from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_unlogin has a handler but no field, so it is kept only for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_unlogin, "method 'clickUnLogin'");
    viewUnlogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onViewClicked'");
    viewProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to a destroyed view tree.
    target.etMail = null;
    target.etPwd = null;
    target.tvForgetPassword = null;
    target.cbAlreadyReading = null;
    target.llReadingSuggestion = null;
    target.btnLogin = null;

    // Listeners are removed before the views are dropped, so a late click cannot reach the
    // fragment.
    viewReadingSuggestion.setOnClickListener(null);
    viewReadingSuggestion = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewUnlogin.setOnClickListener(null);
    viewUnlogin = null;
    viewProtocol.setOnClickListener(null);
    viewProtocol = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
  }
}
