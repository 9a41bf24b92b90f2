/*
 * Abstract base for a duration screen binding. Its constructor takes the screen's views but only
 * forwards the binding component, the root and the observed-field count to ViewDataBinding,
 * keeping no view references itself.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.ui.widget.NumberSeekBar;

public abstract class DurationBaseBinding extends ViewDataBinding {
  protected DurationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close, NumberSeekBar duration, LinearLayout durationLayout, RecyclerView list,
      ImageView success) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
