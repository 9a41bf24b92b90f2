/*
 * Typed holder for the main selector screen. It exposes the close button, the radio group, the
 * video-extract layout and the view pager, each assigned once in the constructor.
 */
package com.brareto.simple_music_selector.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.brareto.ui.widget.ScrollableViewPager;

public abstract class SelectorMainBinding extends ViewDataBinding {
  public final ImageButton closeButton;

  public final RadioGroup radioGroup;

  public final RelativeLayout videoExtractLayout;

  public final ScrollableViewPager viewPager;

  protected SelectorMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton close, RadioButton localMusic, RadioButton onlineMusic, RadioGroup radioGroup,
      RadioButton soundEffect, RelativeLayout videoExtract, ScrollableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    // The constructor's parameter names differ from the fields: close becomes closeButton and
    // videoExtract becomes videoExtractLayout.
    this.closeButton = close;
    this.radioGroup = radioGroup;
    this.videoExtractLayout = videoExtract;
    this.viewPager = viewPager;
  }
}
