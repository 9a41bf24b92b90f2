/*
 * Connects ParticularActivity's views to its fields and sends five click ids to its onClik,
 * following ButterKnife's binding pattern: the constructor does every lookup and unbind reverses
 * it. Each required lookup fails at bind time when the id or view type is missing from the layout,
 * and clicks pass through DebouncingOnClickListener.
 */
package com.syriRa.VCore.activity.particular;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.lansosdk.videoeditor.DrawPadView;

public class ParticularActivity_ViewBinding implements Unbinder {
  private ParticularActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View playButtonView;
  private View blackButtonView;
  private View saveButtonView;
  private View particularButtonView;
  private View filterButtonView;

  public ParticularActivity_ViewBinding(final ParticularActivity target, View source) {
    this.target = target;

    View view;
    target.mDrawPadView = Utils.findRequiredViewAsType(source, R.id.ac_new_scene_player, "field 'mDrawPadView'", DrawPadView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.ac_new_scene_play_percent, "field 'seekBar'", SeekBar.class);
    // The play button serves as both a field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.iv_new_scene_play_btn, "field 'playStart' and method 'onClik'");
    target.playStart = Utils.castView(view, R.id.iv_new_scene_play_btn, "field 'playStart'", ImageView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClik(p0);
      }
    });
    target.ibChangeState = Utils.findRequiredViewAsType(source,
        R.id.ib_change_state, "field 'ibChangeState'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.iv_new_scene_black, "method 'onClik'");
    blackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_new_scene_save, "method 'onClik'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_particular, "method 'onClik'");
    particularButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_filter, "method 'onClik'");
    filterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClik(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ParticularActivity target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references between the views and the activity.
    target.mDrawPadView = null;
    target.seekBar = null;
    target.playStart = null;
    target.ibChangeState = null;


    playButtonView.setOnClickListener(null);
    playButtonView = null;
    blackButtonView.setOnClickListener(null);
    blackButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    particularButtonView.setOnClickListener(null);
    particularButtonView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
  }
}
