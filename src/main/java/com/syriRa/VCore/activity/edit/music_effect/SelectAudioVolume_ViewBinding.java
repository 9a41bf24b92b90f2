/*
 * Finds SelectAudioVolume's sliders, label and second-slider row in the given source view and
 * assigns them to its fields. Clicks on the close control go to close() through a debouncing
 * listener. unbind clears those fields and the click listener, and throws IllegalStateException if
 * it is called a second time.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectAudioVolume_ViewBinding implements Unbinder {
  private SelectAudioVolume target;

  private View closeView;

  public SelectAudioVolume_ViewBinding(SelectAudioVolume target, View source) {
    this.target = target;

    View view;
    target.sbOriginalVolume = Utils.findRequiredViewAsType(source, R.id.sb_original_volume, "field 'sbOriginalVolume'", SeekBar.class);
    target.sbBackgroundVolume = Utils.findRequiredViewAsType(source, R.id.sb_background_volume, "field 'sbBackgroundVolume'", SeekBar.class);
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    target.sbOriginalVolume2 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume_2, "field 'sbOriginalVolume2'", SeekBar.class);
    target.llOriginalLayout2 = Utils.findRequiredViewAsType(source, R.id.ll_original_layout_2, "field 'llOriginalLayout2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_dialog_close, "method 'close'");
    // Kept only so that unbind can detach its click listener.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SelectAudioVolume target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOriginalVolume = null;
    target.sbBackgroundVolume = null;
    target.tvOriginal = null;
    target.sbOriginalVolume2 = null;
    target.llOriginalLayout2 = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
