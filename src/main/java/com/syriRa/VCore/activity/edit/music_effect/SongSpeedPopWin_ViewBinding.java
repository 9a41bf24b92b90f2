/*
 * Wires the speed popup's radio group and close button to the popup. The close view gets a
 * debouncing listener that calls the no-argument onViewClicked. unbind clears both fields and that
 * listener, and throws if called twice.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SongSpeedPopWin_ViewBinding implements Unbinder {
  private SongSpeedPopWin target;

  private View closeView;

  public SongSpeedPopWin_ViewBinding(final SongSpeedPopWin target, View source) {
    this.target = target;

    View view;
    // Only the radio group is located here. Its change listener is attached later, in
    // showWithSpeed.
    target.rgMusicSpeed = Utils.findRequiredViewAsType(source, R.id.rg_music_speed, "field 'rgMusicSpeed'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_speed_close, "field 'tvSpeedClose' and method 'onViewClicked'");
    target.tvSpeedClose = Utils.castView(view, R.id.tv_speed_close, "field 'tvSpeedClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view, so the clicked view p0 is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SongSpeedPopWin target = this.target;
    // The target is set to null right after this check, so any second call hits it and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgMusicSpeed = null;
    target.tvSpeedClose = null;

    // Detaching the listener drops the view's reference to the popup through the listener.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
