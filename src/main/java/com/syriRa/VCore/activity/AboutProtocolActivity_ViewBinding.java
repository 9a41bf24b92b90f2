/*
 * Wires AboutProtocolActivity's annotated fields and click handlers to views found under the given
 * root, and undoes that in unbind. Each required view is looked up by id and cast to the field's
 * type, failing with a message naming the field if it is missing or of the wrong type. The
 * clickable views are also kept in fields so unbind can clear their listeners. unbind can run
 * once; a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class AboutProtocolActivity_ViewBinding implements Unbinder {
  private AboutProtocolActivity target;

  private View viewBtnUpdate;

  private View viewBtnUnregister;

  private View viewIbBack;

  public AboutProtocolActivity_ViewBinding(final AboutProtocolActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_title = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'iv_title'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btn_update' and method 'checkUpdate'");
    target.btn_update = Utils.castView(view, R.id.btn_update, "field 'btn_update'", Button.class);
    viewBtnUpdate = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unregister, "field 'btn_unregister' and method 'unregisterAccount'");
    target.btn_unregister = Utils.castView(view, R.id.btn_unregister, "field 'btn_unregister'", Button.class);
    viewBtnUnregister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unregisterAccount(v);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    // The back button is looked up only for its click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBack'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so the check above rejects any later call.
    this.target = null;

    target.tv_title = null;
    target.iv_title = null;
    target.tv_content = null;
    target.btn_update = null;
    target.btn_unregister = null;
    target.webView = null;
    target.progressBar = null;

    // Removing the listeners stops the views from holding the activity after unbinding.
    viewBtnUpdate.setOnClickListener(null);
    viewBtnUpdate = null;
    viewBtnUnregister.setOnClickListener(null);
    viewBtnUnregister = null;
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
  }
}
