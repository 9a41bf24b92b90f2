/*
 * Abstract binding for R.layout.anim_video_frag_text_shadow_color, exposing four option images and
 * a list as public final fields. The inflate helpers build the concrete binding for that layout,
 * and ShadowBinding supplies the views from its mapped slots.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

public abstract class TextShadowColorBinding extends ViewDataBinding {
  /**
   * Stores each image and the list in the field of the same name; the subclass decides which view
   * goes to which parameter.
   */
  protected TextShadowColorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView lightingImage, ImageView noShadowImage, ImageView realShadowImage,
      ImageView shadowImage, RecyclerView list, LinearLayout shadowLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lightingImage = lightingImage;
    this.noShadowImage = noShadowImage;
    this.realShadowImage = realShadowImage;
    this.shadowImage = shadowImage;
    this.list = list;
  }

  @NonNull
  public final ImageView lightingImage;

  @NonNull
  public final ImageView noShadowImage;

  @NonNull
  public final ImageView realShadowImage;

  @NonNull
  public final ImageView shadowImage;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public static TextShadowColorBinding inflate(LayoutInflater inflater) {
    // Uses whatever default DataBindingComponent DataBindingUtil holds.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TextShadowColorBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a
    // container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_text_shadow_color, null, false, component);
  }
}
