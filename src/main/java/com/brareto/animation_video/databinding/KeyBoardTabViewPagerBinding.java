/*
 * Holds the caption dialog's text field, submit button, tab strip and pager, set once by a
 * subclass that resolves them from its layout.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;

/**
 * Caption dialog: the text field with its keyboard toggle, and tabs over a pager of style pages.
 */
public abstract class KeyBoardTabViewPagerBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView submitButton;

  @NonNull
  public final XTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Stores the four views in parameter order; each has a distinct type, so a mismatched subclass
   * call fails to compile rather than swapping views.
   */
  protected KeyBoardTabViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editText, ImageView submitButton, XTabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.submitButton = submitButton;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}
