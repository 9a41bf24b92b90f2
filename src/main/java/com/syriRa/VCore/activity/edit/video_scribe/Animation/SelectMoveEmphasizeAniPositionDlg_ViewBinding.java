/*
 * Connects the dialog's views to its fields and routes the clicks of the five buttons to its
 * single onViewClicked handler. The constructor must run once the layout exists, and unbind clears
 * everything it set.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class SelectMoveEmphasizeAniPositionDlg_ViewBinding implements Unbinder {
  private SelectMoveEmphasizeAniPositionDlg target;

  private View viewTvStart;

  private View viewTvEnd;

  private View viewTvCancel;

  private View viewTvConfirm;

  private View viewTvClearAni;

  /**
   * Looks up each view by id; a missing view or one of the wrong type fails at once, with a
   * message naming the field or method.
   */
  public SelectMoveEmphasizeAniPositionDlg_ViewBinding(final SelectMoveEmphasizeAniPositionDlg target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    viewTvStart = view;
    // Each listener is debounced, so rapid repeat taps do not call onViewClicked again, for
    // example to confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
    target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
    viewTvEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tv_tip is only bound as a field and gets no click listener.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.textStickerForMoveAni = Utils.findRequiredViewAsType(source, R.id.text_sticker_for_move_ani, "field 'textStickerForMoveAni'", TextStickerView.class);
    // Cancel, confirm and clear have no fields of their own, so the views are kept here only so
    // that unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_ani, "method 'onViewClicked'");
    viewTvClearAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectMoveEmphasizeAniPositionDlg target = this.target;
    // A second call to unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStart = null;
    target.tvEnd = null;
    target.tv_tip = null;
    target.textStickerForMoveAni = null;

    // Detaching the listeners stops later clicks from reaching a dialog whose fields are already
    // null.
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
