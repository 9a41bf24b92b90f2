/*
 * Abstract binding base exposing one ImageView and one RecyclerView, each set once by the subclass
 * constructor and read by callers through the public final fields; CloseGridBinding fills them
 * from its close and grid views.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ImageRecyclerBinding extends ViewDataBinding {
  protected ImageRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;
}
