/*
 * A ViewPager that cannot be swiped until setScrollEnable(true) is called. When disabled, touches
 * are neither handled nor intercepted. setCurrentItem(int) always jumps without animation, but the
 * two-argument form can still animate.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 是否能滑动
 */
public class ScrollableViewPager extends ViewPager {

  private boolean scrollEnable = false;

  public ScrollableViewPager(Context context) {
    super(context);
  }

  public ScrollableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollEnable(boolean scrollEnable) {
    this.scrollEnable = scrollEnable;
  }

  @Override public void setCurrentItem(int item) {
    // Always passes false for smooth scrolling, so this form never animates.
    super.setCurrentItem(item, false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (scrollEnable) {
      return super.onTouchEvent(event);
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (scrollEnable) {
      return super.onInterceptTouchEvent(event);
    }
    return false;
  }
}
