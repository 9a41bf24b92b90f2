/*
 * Wires ChangeOfVoiceActivity to its layout: seven view fields are looked up by id and cast to
 * their declared types, and four views send clicks through a debouncing listener to the activity's
 * single onViewClicked handler. The clickable views are also kept here so unbind can take their
 * listeners off later.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.meicam.sdk.NvsLiveWindow;

/**
 * Lookups use the required-view helpers, so a missing id or a wrong type fails when the binding is
 * built, not later when a field is used.
 */
public class ChangeOfVoiceActivity_ViewBinding implements Unbinder {
  private ChangeOfVoiceActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View liveWindowView;

  private View playStatusView;

  private View backView;

  private View synthesisView;

  public ChangeOfVoiceActivity_ViewBinding(final ChangeOfVoiceActivity target, View source) {
    this.target = target;

    View view;
    // The live window is both bound to a field and given a click listener, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.play_live_window, "field 'mLiveWindow' and method 'onViewClicked'");
    target.mLiveWindow = Utils.castView(view, R.id.play_live_window, "field 'mLiveWindow'", NvsLiveWindow.class);
    liveWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_play_current_time, "field 'mCurrentTime'", TextView.class);
    target.mSeek = Utils.findRequiredViewAsType(source, R.id.play_seek, "field 'mSeek'", SeekBar.class);
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mPlayTime'", TextView.class);
    target.voiceTypes = Utils.findRequiredViewAsType(source, R.id.rv_voice_type, "field 'voiceTypes'", RecyclerView.class);
    target.rlWindow = Utils.findRequiredViewAsType(source, R.id.rl_window, "field 'rlWindow'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_play_status, "field 'playStatus' and method 'onViewClicked'");
    target.playStatus = Utils.castView(view, R.id.fl_play_status, "field 'playStatus'", FrameLayout.class);
    playStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back and export views get only a listener, since the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.iv_voice_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_voice_synthesis, "method 'onViewClicked'");
    synthesisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeOfVoiceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the links between the views and the activity in both
    // directions.
    target.mLiveWindow = null;
    target.mCurrentTime = null;
    target.mSeek = null;
    target.mPlayTime = null;
    target.voiceTypes = null;
    target.rlWindow = null;
    target.playStatus = null;

    liveWindowView.setOnClickListener(null);
    liveWindowView = null;
    playStatusView.setOnClickListener(null);
    playStatusView = null;
    backView.setOnClickListener(null);
    backView = null;
    synthesisView.setOnClickListener(null);
    synthesisView = null;
  }
}
