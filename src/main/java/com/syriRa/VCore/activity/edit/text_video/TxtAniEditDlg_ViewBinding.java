/*
 * Wires the views of TxtAniEditDlg by id into its fields and routes clicks on the template label
 * to onViewClicked; unbind undoes both.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TxtAniEditDlg_ViewBinding implements Unbinder {
  private TxtAniEditDlg target;

  private View viewSelectTemplate;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type; the click view is kept
   * so unbind can remove its listener, and DebouncingOnClickListener drops rapid repeat clicks.
   */
  public TxtAniEditDlg_ViewBinding(final TxtAniEditDlg target, View source) {
    this.target = target;

    View view;
    target.rvTxts = Utils.findRequiredViewAsType(source, R.id.rv_txts, "field 'rvTxts'", RecyclerView.class);
    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_template, "field 'tv_select_template' and method 'onViewClicked'");
    target.tv_select_template = Utils.castView(view, R.id.tv_select_template, "field 'tv_select_template'", TextView.class);
    viewSelectTemplate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TxtAniEditDlg target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTxts = null;
    target.rvAni = null;
    target.tv_select_template = null;

    viewSelectTemplate.setOnClickListener(null);
    viewSelectTemplate = null;
  }
}
