/*
 * Connects a WeChatMoreDialog to its view with Butter Knife. The constructor finds five option
 * views by id and sends taps on each one to the dialog's onClick(View), which tells them apart by
 * id. No fields of the dialog are set, so unbind only has to detach those five listeners, and it
 * may run once.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class WeChatMoreDialog_ViewBinding implements Unbinder {
  private WeChatMoreDialog target;

  /**
   * Kept only so unbind can remove the listener set on this view. The same holds for the four
   * fields after it.
   */
  private View viewTvWcPhotoClick;

  private View viewTvWcShootClick;

  private View viewTvWcTransferClick;

  private View viewTvWcRedEnvelopeClick;

  private View viewTvWcVideoClick;

  public WeChatMoreDialog_ViewBinding(final WeChatMoreDialog target, View source) {
    this.target = target;

    View view;
    // A missing id raises an error carrying this description, so the layout must contain all five
    // views.
    view = Utils.findRequiredView(source, R.id.tv_wc_photo_click, "method 'onClick'");
    viewTvWcPhotoClick = view;
    // The debouncing wrapper lets only the first of several rapid taps reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wc_shoot_click, "method 'onClick'");
    viewTvWcShootClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wc_transfer_click, "method 'onClick'");
    viewTvWcTransferClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wc_red_envelope_click, "method 'onClick'");
    viewTvWcRedEnvelopeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wc_video_click, "method 'onClick'");
    viewTvWcVideoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeChatMoreDialog target = this.target;
    // Calling unbind a second time throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewTvWcPhotoClick.setOnClickListener(null);
    viewTvWcPhotoClick = null;
    viewTvWcShootClick.setOnClickListener(null);
    viewTvWcShootClick = null;
    viewTvWcTransferClick.setOnClickListener(null);
    viewTvWcTransferClick = null;
    viewTvWcRedEnvelopeClick.setOnClickListener(null);
    viewTvWcRedEnvelopeClick = null;
    viewTvWcVideoClick.setOnClickListener(null);
    viewTvWcVideoClick = null;
  }
}
