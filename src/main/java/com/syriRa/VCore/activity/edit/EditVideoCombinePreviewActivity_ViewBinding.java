/*
 * Connects the preview screen's layout to its activity. The constructor looks up the next, close
 * and save-draft views, stores each in its activity field, and routes all three clicks to
 * onViewClicked through debouncing listeners that drop rapid repeat taps. unbind clears those
 * fields and listeners, and a second call throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EditVideoCombinePreviewActivity_ViewBinding implements Unbinder {
  private EditVideoCombinePreviewActivity target;

  private View btnNextView;

  private View ivCloseView;

  private View tvSaveDraftView;

  /**
   * Utils.findRequiredView throws if an id is missing from source, so all three views must exist
   * in the layout. The private view fields are kept so that unbind can detach the listeners.
   */
  public EditVideoCombinePreviewActivity_ViewBinding(
      final EditVideoCombinePreviewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_draft, "field 'tvSaveDraft' and method 'onViewClicked'");
    target.tvSaveDraft = Utils.castView(view, R.id.tv_save_draft, "field 'tvSaveDraft'", TextView.class);
    tvSaveDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditVideoCombinePreviewActivity target = this.target;
    // A null target means unbind has already run; this guard turns a second call into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.ivClose = null;
    target.tvSaveDraft = null;

    // Removes each click listener before dropping the reference, so no listener can call into the
    // released activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSaveDraftView.setOnClickListener(null);
    tvSaveDraftView = null;
  }
}
