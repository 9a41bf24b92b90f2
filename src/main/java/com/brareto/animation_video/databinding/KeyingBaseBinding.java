/*
 * Gives callers typed, non-null handles on the five views of the keying dialog, so listeners and
 * colour text can be set on them without view lookups. A subclass finds the views in the inflated
 * layout and passes them in.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Keying dialog: the picked colour as a swatch and as text, no-keying, cancel and confirm.
 */
public abstract class KeyingBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final TextView color;

  @NonNull
  public final TextView noKeying;

  @NonNull
  public final ImageView success;

  /**
   * Stores each view exactly as given, in parameter order. The fields are final, so the set of
   * views is fixed for the life of the binding.
   */
  protected KeyingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancel, ImageView circle, TextView color, TextView noKeying, ImageView success) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.circle = circle;
    this.color = color;
    this.noKeying = noKeying;
    this.success = success;
  }
}
