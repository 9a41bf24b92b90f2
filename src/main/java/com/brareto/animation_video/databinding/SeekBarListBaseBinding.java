/*
 * Abstract base for a layout with a check box, a NumberSeekBar from the shared ui widget package
 * and a list. The constructor stores the seek bar and the list in public final fields.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.ui.widget.NumberSeekBar;

public abstract class SeekBarListBaseBinding extends ViewDataBinding {
  @NonNull
  public final NumberSeekBar seekBar;

  @NonNull
  public final RecyclerView list;

  protected SeekBarListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox clearValueCheck, NumberSeekBar seekBar, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.list = list;
  }
}
