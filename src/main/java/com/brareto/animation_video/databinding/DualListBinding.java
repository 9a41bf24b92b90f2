/*
 * Abstract binding base exposing two RecyclerViews and two ImageViews as public final fields, each
 * set once from the views a subclass passes in; BackgroundColorBinding shows which layout slot
 * feeds which field.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DualListBinding extends ViewDataBinding {
  protected DualListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView backgroundList, ImageView closeButton, RecyclerView colorList,
      ImageView selectLocalBackgroundButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundList = backgroundList;
    this.closeButton = closeButton;
    this.colorList = colorList;
    this.selectLocalBackgroundButton = selectLocalBackgroundButton;
  }

  @NonNull
  public final RecyclerView backgroundList;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView colorList;

  @NonNull
  public final ImageView selectLocalBackgroundButton;
}
