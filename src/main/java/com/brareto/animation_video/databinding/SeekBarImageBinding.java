/*
 * Gives callers typed handles on a seek-bar row: a NumberSeekBar inside a LinearLayout, between
 * two icons. A subclass supplies the four views, which are stored once in final fields.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.widget.NumberSeekBar;

/**
 * A seek bar between a start icon (cancel) and an end icon (confirm).
 */
public abstract class SeekBarImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final NumberSeekBar seekBar;

  @NonNull
  public final ImageView endIcon;

  /**
   * startIcon and endIcon are both ImageViews, so passing them in the wrong order compiles but
   * swaps their roles.
   */
  protected SeekBarImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView startIcon, LinearLayout layout, NumberSeekBar seekBar, ImageView endIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startIcon = startIcon;
    this.layout = layout;
    this.seekBar = seekBar;
    this.endIcon = endIcon;
  }
}
