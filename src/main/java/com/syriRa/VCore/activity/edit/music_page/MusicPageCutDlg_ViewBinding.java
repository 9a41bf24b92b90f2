/*
 * Connects MusicPageCutDlg's six bound view fields and six click sources to views found under a
 * layout root, and undoes this in unbind. The constructor looks up each id, stores the view fields
 * on the dialog, and gives each clickable view a debounced listener that forwards to one of the
 * dialog's two onViewClicked methods. The clickable views are also kept here, so unbind can detach
 * their listeners later. unbind works once; after it, the dialog's view fields are null.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.MusicBreakView;

public class MusicPageCutDlg_ViewBinding implements Unbinder {
  private MusicPageCutDlg target;

  private View viewMusicBreakPlay;

  private View viewMusicBreakOpt;

  private View viewMusicBreakClear;

  private View viewClose;

  private View viewChecked;

  private View viewMusicBreakRetry;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field. The description string names the field or method for that error.
   */
  public MusicPageCutDlg_ViewBinding(final MusicPageCutDlg target, View source) {
    this.target = target;

    View view;
    target.tvTitleBreak = Utils.findRequiredViewAsType(source, R.id.tv_title_break, "field 'tvTitleBreak'", TextView.class);
    // One view can be both a field and a click source. castView checks that the found view is an
    // ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.iv_music_break_play, "field 'ivMusicBreakPlay' and method 'onViewClicked'");
    target.ivMusicBreakPlay = Utils.castView(view, R.id.iv_music_break_play, "field 'ivMusicBreakPlay'", ImageView.class);
    viewMusicBreakPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.musicBreakView = Utils.findRequiredViewAsType(source, R.id.musicBreakView, "field 'musicBreakView'", MusicBreakView.class);
    view = Utils.findRequiredView(source, R.id.tv_music_break_opt, "field 'tvMusicBreakOpt' and method 'onViewClicked'");
    target.tvMusicBreakOpt = Utils.castView(view, R.id.tv_music_break_opt, "field 'tvMusicBreakOpt'", TextView.class);
    viewMusicBreakOpt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the start/tap button goes to the no-argument onViewClicked. All other clicks pass
        // the view, so the dialog can switch on its id.
        target.onViewClicked();
      }
    });
    target.tvDenominator = Utils.findRequiredViewAsType(source, R.id.tv_title_break_denominator, "field 'tvDenominator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_music_break_clear, "field 'tvMusicBreakClear' and method 'onViewClicked'");
    target.tvMusicBreakClear = Utils.castView(view, R.id.tv_music_break_clear, "field 'tvMusicBreakClear'", TextView.class);
    viewMusicBreakClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Close, confirm and retry have no field on the dialog. They are kept here only so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_checked, "method 'onViewClicked'");
    viewChecked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_break_retry, "method 'onViewClicked'");
    viewMusicBreakRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MusicPageCutDlg target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleBreak = null;
    target.ivMusicBreakPlay = null;
    target.musicBreakView = null;
    target.tvMusicBreakOpt = null;
    target.tvDenominator = null;
    target.tvMusicBreakClear = null;

    // Detaches each click listener, so the views no longer reach the dialog after unbinding.
    viewMusicBreakPlay.setOnClickListener(null);
    viewMusicBreakPlay = null;
    viewMusicBreakOpt.setOnClickListener(null);
    viewMusicBreakOpt = null;
    viewMusicBreakClear.setOnClickListener(null);
    viewMusicBreakClear = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewChecked.setOnClickListener(null);
    viewChecked = null;
    viewMusicBreakRetry.setOnClickListener(null);
    viewMusicBreakRetry = null;
  }
}
