/*
 * Abstract binding base for a layout with one CheckBox; the constructor hands the component, root
 * and local field count to ViewDataBinding.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxBinding extends ViewDataBinding {
  protected CheckBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
