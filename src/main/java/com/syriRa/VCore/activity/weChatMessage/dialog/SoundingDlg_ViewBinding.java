/*
 * Binds a SoundingDlg to its inflated view with Butter Knife. The constructor looks up seven views
 * by id, stores each one in a field of the dialog, and routes taps on four of them to the dialog's
 * onClick(View). unbind later reverses all of this. The constructor must run once against a view
 * that holds every id, and unbind may run only once after it.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SoundingDlg_ViewBinding implements Unbinder {
  private SoundingDlg target;

  /**
   * Only the four clickable views are kept here, because unbind must detach their listeners. The
   * other three views need no cleanup beyond nulling the dialog's fields.
   */
  private View viewIcDlgCloseClick;

  private View viewTvDlgTotalSounding;

  private View viewTvSwitchRole1;

  private View viewTvSwitchRole2;

  public SoundingDlg_ViewBinding(final SoundingDlg target, View source) {
    this.target = target;

    View view;
    // Butter Knife raises an error that carries this description when the id is absent from
    // source. A layout missing any bound id therefore fails here, rather than later with a null
    // field.
    view = Utils.findRequiredView(source, R.id.ic_dlg_close_click, "field 'mIcDlgCloseClick' and method 'onClick'");
    target.mIcDlgCloseClick = Utils.castView(view, R.id.ic_dlg_close_click, "field 'mIcDlgCloseClick'", ImageView.class);
    viewIcDlgCloseClick = view;
    // The debouncing listener drops a second tap that arrives before the main thread re-enables
    // clicks, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSbSoundingInterval = Utils.findRequiredViewAsType(source, R.id.sb_sounding_interval, "field 'mSbSoundingInterval'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_dlg_total_sounding, "field 'mTvDlgTotalSounding' and method 'onClick'");
    target.mTvDlgTotalSounding = Utils.castView(view, R.id.tv_dlg_total_sounding, "field 'mTvDlgTotalSounding'", TextView.class);
    viewTvDlgTotalSounding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlBeep = Utils.findRequiredViewAsType(source, R.id.rl_beep, "field 'mRlBeep'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_switch_role_1, "field 'mTvSwitchRole1' and method 'onClick'");
    target.mTvSwitchRole1 = Utils.castView(view, R.id.tv_switch_role_1, "field 'mTvSwitchRole1'", TextView.class);
    viewTvSwitchRole1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_role_2, "field 'mTvSwitchRole2' and method 'onClick'");
    target.mTvSwitchRole2 = Utils.castView(view, R.id.tv_switch_role_2, "field 'mTvSwitchRole2'", TextView.class);
    viewTvSwitchRole2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llSwitch = Utils.findRequiredViewAsType(source, R.id.ll_switch, "field 'llSwitch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SoundingDlg target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcDlgCloseClick = null;
    target.mSbSoundingInterval = null;
    target.mTvDlgTotalSounding = null;
    target.mRlBeep = null;
    target.mTvSwitchRole1 = null;
    target.mTvSwitchRole2 = null;
    target.llSwitch = null;

    // Clearing the listeners drops the anonymous classes that hold the dialog, so these views no
    // longer keep it reachable.
    viewIcDlgCloseClick.setOnClickListener(null);
    viewIcDlgCloseClick = null;
    viewTvDlgTotalSounding.setOnClickListener(null);
    viewTvDlgTotalSounding = null;
    viewTvSwitchRole1.setOnClickListener(null);
    viewTvSwitchRole1 = null;
    viewTvSwitchRole2.setOnClickListener(null);
    viewTvSwitchRole2 = null;
  }
}
