/*
 * Connects EditLyricDlg to its inflated layout: the constructor assigns the two panel fields and
 * gives six clickable views a debouncing listener that forwards the clicked view to onViewClick,
 * and unbind reverses all of it. The target and each click view are held as fields so unbind can
 * clear them; a second unbind throws.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EditLyricDlg_ViewBinding implements Unbinder {
  private EditLyricDlg target;

  private View ivCloseView;

  private View tvSubtitleFromMusicView;

  private View tvSubtitleFromCustomView;

  private View tvCloseView;

  private View tvContinueLastView;

  private View tvTextFromOtherView;

  public EditLyricDlg_ViewBinding(EditLyricDlg target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view is not a LinearLayout, so a layout
    // change that drops these ids fails at bind time rather than later.
    target.llSelWay = Utils.findRequiredViewAsType(source, R.id.ll_sel_way, "field 'llSelWay'", LinearLayout.class);
    target.llSelOtherWay = Utils.findRequiredViewAsType(source, R.id.ll_sel_other_Way, "field 'llSelOtherWay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
    ivCloseView = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
    // thread, so a quick double tap on the music option starts only one conversion.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is passed so onViewClick can switch on its id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subtitle_from_music, "method 'onViewClick'");
    tvSubtitleFromMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subtitle_from_custom, "method 'onViewClick'");
    tvSubtitleFromCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClick'");
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue_last, "method 'onViewClick'");
    tvContinueLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_from_other, "method 'onViewClick'");
    tvTextFromOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditLyricDlg target = this.target;
    // Clearing target first makes any later call fail at once with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSelWay = null;
    target.llSelOtherWay = null;

    // Removing the listeners drops their references to the dialog, so a retained view cannot call
    // into a destroyed fragment.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSubtitleFromMusicView.setOnClickListener(null);
    tvSubtitleFromMusicView = null;
    tvSubtitleFromCustomView.setOnClickListener(null);
    tvSubtitleFromCustomView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvContinueLastView.setOnClickListener(null);
    tvContinueLastView = null;
    tvTextFromOtherView.setOnClickListener(null);
    tvTextFromOtherView = null;
  }
}
