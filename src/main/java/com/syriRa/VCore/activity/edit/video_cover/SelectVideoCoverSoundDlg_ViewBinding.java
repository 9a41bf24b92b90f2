/*
 * Connects the sound-effect dialog to its layout and click handlers. The constructor looks up the
 * progress bar, tab strip, pager, effect name and use button, and gives debounced click listeners
 * to the effect name (playCurrent), the close control (close) and the no-effect button
 * (noEffects). Each clickable view is kept so that unbind can remove its listener.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectVideoCoverSoundDlg_ViewBinding implements Unbinder {
  private SelectVideoCoverSoundDlg target;

  private View closeView;

  private View typeNameView;

  private View noneView;

  public SelectVideoCoverSoundDlg_ViewBinding(SelectVideoCoverSoundDlg target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tlVideoCoverSoundTypes = Utils.findRequiredViewAsType(source, R.id.tl_video_cover_sound_types, "field 'tlVideoCoverSoundTypes'", XTabLayout.class);
    target.vpVideoCoverSoundTypesPages = Utils.findRequiredViewAsType(source, R.id.vp_video_cover_sound_types_pages, "field 'vpVideoCoverSoundTypesPages'", ViewPager.class);
    // The effect name is both a field and a click target, so it is found once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_video_cover_sound_type_name, "field 'tvVideoCoverSoundTypeName' and method 'playCurrent'");
    target.tvVideoCoverSoundTypeName = Utils.castView(view, R.id.tv_video_cover_sound_type_name, "field 'tvVideoCoverSoundTypeName'", TextView.class);
    typeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playCurrent(v);
      }
    });
    target.btnVideoCoverUse = Utils.findRequiredViewAsType(source, R.id.btn_video_cover_use, "field 'btnVideoCoverUse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_video_cover_sound_none, "method 'noEffects'");
    noneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noEffects(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoCoverSoundDlg target = this.target;
    // unbind may run only once. Afterwards the dialog's view fields are null, which is why its
    // request callback checks progressBar before using it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tlVideoCoverSoundTypes = null;
    target.vpVideoCoverSoundTypesPages = null;
    target.tvVideoCoverSoundTypeName = null;
    target.btnVideoCoverUse = null;

    // Removing the listeners means the views no longer call into the dialog.
    typeNameView.setOnClickListener(null);
    typeNameView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    noneView.setOnClickListener(null);
    noneView = null;
  }
}
