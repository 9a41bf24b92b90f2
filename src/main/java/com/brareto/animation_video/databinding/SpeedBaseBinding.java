/*
 * Abstract base for a speed panel binding. It stores cancel and confirm images, a SpeedBar, a time
 * text and the root LinearLayout in public final fields, so callers reach the panel root through
 * this class.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.widget.SpeedBar;

public abstract class SpeedBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView okButton;

  @NonNull
  public final SpeedBar speedBar;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView timeText;

  /**
   * Arguments are positional, and the two ImageView parameters can be swapped without a compile
   * error.
   */
  protected SpeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancelButton, ImageView okButton, SpeedBar speedBar, LinearLayout rootLayout,
      TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.speedBar = speedBar;
    this.rootLayout = rootLayout;
    this.timeText = timeText;
  }
}
