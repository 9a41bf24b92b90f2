/*
 * Connects NewTextFontFragment to its inflated layout: the constructor looks up the five fields
 * the fragment reads and routes clicks on five views to its clickView method, and unbind undoes
 * all of it. Every lookup is required, so a layout lacking one of these ids fails when binding
 * rather than later.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewTextFontFragment_ViewBinding implements Unbinder {
  private NewTextFontFragment target;

  /**
   * The clicked views are kept only so unbind can detach their listeners.
   */
  private View viewLocalFont;

  private View viewGuideLocalFont;

  private View viewCancel;

  private View viewTryAgain;

  private View viewDel;

  public NewTextFontFragment_ViewBinding(final NewTextFontFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup also checks the view's type against the field's declared class.
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.ll_local_fonts = Utils.findRequiredViewAsType(source, R.id.ll_local_fonts, "field 'll_local_fonts'", LinearLayout.class);
    target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
    target.tvLatestFontTip = Utils.findRequiredViewAsType(source, R.id.tv_latest_font_tip, "field 'tvLatestFontTip'", TextView.class);
    target.tvFavoriteFontTip = Utils.findRequiredViewAsType(source, R.id.tv_favorite_font_tip, "field 'tvFavoriteFontTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_local_font, "method 'clickView'");
    viewLocalFont = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted on the main
    // thread, so a fast double tap calls clickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'clickView'");
    viewDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'clickView'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_guide_local_font, "method 'clickView'");
    viewGuideLocalFont = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'clickView'");
    viewTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
  }

  /**
   * Clears the target first, so a second call throws; afterwards the fragment's bound fields are
   * null, which its null checks on view_empty and the tip views cover.
   */
  @Override
  public void unbind() {
    NewTextFontFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_content = null;
    target.ll_local_fonts = null;
    target.view_empty = null;
    target.tvLatestFontTip = null;
    target.tvFavoriteFontTip = null;

    // Removing each listener drops the reference from the view back to the fragment held by the
    // anonymous listener.
    viewLocalFont.setOnClickListener(null);
    viewLocalFont = null;
    viewDel.setOnClickListener(null);
    viewDel = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewGuideLocalFont.setOnClickListener(null);
    viewGuideLocalFont = null;
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
  }
}
