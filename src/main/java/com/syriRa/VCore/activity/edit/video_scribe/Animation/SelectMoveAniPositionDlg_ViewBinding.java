/*
 * Connects SelectMoveAniPositionDlg's views to its fields and sends clicks on five of them to its
 * onViewClicked. unbind undoes both. The constructor looks up each id in source and fails if a
 * view is missing or has the wrong type; unbind may run only once.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class SelectMoveAniPositionDlg_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value means the bindings were already released.
   */
  private SelectMoveAniPositionDlg target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View viewTvStart;

  private View viewTvEnd;

  private View viewTvCancel;

  private View viewTvConfirm;

  private View viewTvClearAni;

  public SelectMoveAniPositionDlg_ViewBinding(final SelectMoveAniPositionDlg target, View source) {
    this.target = target;

    View view;
    // The description names the field and method and appears in the error raised when the view is
    // absent.
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    viewTvStart = view;
    // The debouncing listener forwards a click only if another click has not just been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    viewTvEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The tip text and the sticker view are bound as fields only, with no click listener.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.textStickerForMoveAni = Utils.findRequiredViewAsType(source, R.id.text_sticker_for_move_ani, "field 'textStickerForMoveAni'", TextStickerView.class);
    // Cancel, confirm and clear have no field, only a listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_ani, "method 'onViewClicked'");
    viewTvClearAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectMoveAniPositionDlg target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStart = null;
    target.tvEnd = null;
    target.tv_tip = null;
    target.textStickerForMoveAni = null;

    // Removing the listeners stops the views from keeping the dialog reachable after unbind.
    viewTvStart.setOnClickListener(null);
    viewTvStart = null;
    viewTvEnd.setOnClickListener(null);
    viewTvEnd = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewTvClearAni.setOnClickListener(null);
    viewTvClearAni = null;
  }
}
