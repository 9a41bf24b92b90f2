/*
 * Abstract binding for R.layout.anim_video_frag_text_spacing, exposing one NumberSeekBar as a
 * public final field; the inflate helpers build the concrete binding for that layout.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;
import com.brareto.animation_video.widget.NumberSeekBar;

public abstract class TextSpacingBinding extends ViewDataBinding {
  /**
   * Stores seekBar in its field and passes the component, root and local field count on to
   * ViewDataBinding.
   */
  protected TextSpacingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, NumberSeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
  }

  @NonNull
  public final NumberSeekBar seekBar;

  @NonNull
  public static TextSpacingBinding inflate(LayoutInflater inflater) {
    // Uses whatever default DataBindingComponent DataBindingUtil holds.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextSpacingBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a
    // container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_spacing, null, false, component);
  }
}
