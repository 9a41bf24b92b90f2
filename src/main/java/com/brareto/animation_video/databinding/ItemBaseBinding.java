/*
 * Abstract base for a list item binding. It receives two images, a layout and a title, and exposes
 * only the title as a public final field.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  protected ItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, LinearLayout itemLayout, ImageView needVip, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }
}
