/*
 * Binds RegisterFragment's views and click handler for ButterKnife. The constructor finds each
 * required id in the fragment's root view and stores the six form views into the fragment's
 * fields. It gives five views a debouncing listener that calls onViewClicked, and the icon and
 * register button are both a field and a click source. unbind may run only once; it clears the
 * fields and detaches all five listeners.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The listeners call through this field rather than through the constructor argument. unbind
   * nulls it and removes those listeners in the same call.
   */
  private RegisterFragment target;

  /**
   * Each View field below is kept only so unbind can remove its listener.
   */
  private View ivIconView;

  private View btnRegisterView;

  private View tvProtocolView;

  private View tvPrivacyView;

  private View llReadingSuggestionView;

  /**
   * Every lookup is required, so a layout missing any of these ids throws IllegalStateException
   * naming the field or method.
   */
  public RegisterFragment_ViewBinding(RegisterFragment fragment, View source) {
    this.target = fragment;

    View view;
    // One lookup gives both the ivIcon field and a click source, and castView checks that it is a
    // CircleImageView.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
    fragment.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    ivIconView = view;
    // A second tap that arrives before clicks are re-enabled on the main thread is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    fragment.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", EditText.class);
    fragment.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    fragment.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    fragment.cbAlreadyReading = Utils.findRequiredViewAsType(source, R.id.cb_already_reading, "field 'cbAlreadyReading'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    fragment.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The protocol, privacy and reading-row views are bound for clicks only, with no fragment
    // field.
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
    view = Utils.findRequiredView(source, R.id.ll_reading_suggestion, "method 'onViewClicked'");
    llReadingSuggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields means later use fails with a null reference instead of
    // touching detached views.
    target.ivIcon = null;
    target.etMail = null;
    target.etAccount = null;
    target.etPwd = null;
    target.cbAlreadyReading = null;
    target.btnRegister = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    ivIconView.setOnClickListener(null);
    ivIconView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
    llReadingSuggestionView.setOnClickListener(null);
    llReadingSuggestionView = null;
  }
}
