/*
 * Abstract base holding the flip-and-rotate panel's views: four text buttons and a success image.
 * Each is assigned once from the constructor into a public final field.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FlipRotateBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView horizontalFlipButton;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView rotateButton;

  @NonNull
  public final ImageView successButton;

  @NonNull
  public final TextView verticalFlipButton;

  /**
   * Parameters are matched by position, and four of them share the TextView type. A subclass that
   * swaps two of them still compiles but wires the wrong button.
   */
  protected FlipRotateBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView horizontalFlipButton, TextView resetButton, TextView rotateButton,
      ImageView successButton, TextView verticalFlipButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalFlipButton = horizontalFlipButton;
    this.resetButton = resetButton;
    this.rotateButton = rotateButton;
    this.successButton = successButton;
    this.verticalFlipButton = verticalFlipButton;
  }
}
