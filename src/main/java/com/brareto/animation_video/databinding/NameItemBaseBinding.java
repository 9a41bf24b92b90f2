/*
 * Abstract base for a name list item. It receives two images and two texts from the subclass and
 * publishes only the name and use texts as public final fields.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class NameItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView useText;

  protected NameItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView flagIcon, ImageView nameIcon, TextView nameText, TextView useText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.useText = useText;
  }
}
