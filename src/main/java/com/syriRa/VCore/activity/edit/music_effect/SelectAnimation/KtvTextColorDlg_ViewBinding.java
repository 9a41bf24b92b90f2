/*
 * Binds each of the eleven @BindView fields of KtvTextColorDlg to the view with the matching id in
 * the inflated layout, and clears them all again on unbind. Utils.findRequiredViewAsType looks up
 * the id and casts the view to the expected widget type. It uses the quoted field name in its
 * error when the view is absent. The binding keeps the dialog as its target until unbind, which
 * sets every field to null so the dialog no longer holds the released views.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class KtvTextColorDlg_ViewBinding implements Unbinder {
  private KtvTextColorDlg target;

  public KtvTextColorDlg_ViewBinding(KtvTextColorDlg target, View source) {
    this.target = target;

    // Every lookup is required, so a layout missing any of these ids fails at binding time rather
    // than on the view's first use.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rbTxtFillColor = Utils.findRequiredViewAsType(source, R.id.rb_txt_fill_color, "field 'rbTxtFillColor'", RadioButton.class);
    target.rbTxtBorderColor = Utils.findRequiredViewAsType(source, R.id.rb_txt_border_color, "field 'rbTxtBorderColor'", RadioButton.class);
    target.rgTxtColors = Utils.findRequiredViewAsType(source, R.id.rg_txt_colors, "field 'rgTxtColors'", RadioGroup.class);
    target.rvTxtColor = Utils.findRequiredViewAsType(source, R.id.rv_txt_color, "field 'rvTxtColor'", RecyclerView.class);
    target.rbTransitionFillColor = Utils.findRequiredViewAsType(source, R.id.rb_transition_fill_color, "field 'rbTransitionFillColor'", RadioButton.class);
    target.rbTransitionBorderColor = Utils.findRequiredViewAsType(source, R.id.rb_transition_border_color, "field 'rbTransitionBorderColor'", RadioButton.class);
    target.rgTransitionColors = Utils.findRequiredViewAsType(source, R.id.rg_transition_colors, "field 'rgTransitionColors'", RadioGroup.class);
    target.rvTransitionColor = Utils.findRequiredViewAsType(source, R.id.rv_transition_color, "field 'rvTransitionColor'", RecyclerView.class);
    target.llKtv = Utils.findRequiredViewAsType(source, R.id.ll_ktv, "field 'llKtv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    KtvTextColorDlg target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rbTxtFillColor = null;
    target.rbTxtBorderColor = null;
    target.rgTxtColors = null;
    target.rvTxtColor = null;
    target.rbTransitionFillColor = null;
    target.rbTransitionBorderColor = null;
    target.rgTransitionColors = null;
    target.rvTransitionColor = null;
    target.llKtv = null;
  }
}
