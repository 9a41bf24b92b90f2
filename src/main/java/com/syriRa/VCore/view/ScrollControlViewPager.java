/*
 * A ViewPager whose swiping can be turned off; it starts enabled. When off, it neither handles nor
 * intercepts touches, so they go on to other views, while setCurrentItem can still change the page
 * from code.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 是否能滑动的ViewPager.
 */

public class ScrollControlViewPager extends ViewPager {

  private boolean isCanScroll = true;

  public ScrollControlViewPager(Context context) {
    super(context);
  }

  public ScrollControlViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets the same flag as setScrollable; either one controls swiping.
   */
  public void setCanScroll(boolean canScroll) {
    this.isCanScroll = canScroll;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (isCanScroll) {
      return super.onTouchEvent(event);
    }
    return false;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    if (isCanScroll) {
      return super.onInterceptTouchEvent(event);
    }
    return false;
  }

  /**
   * These overrides only pass the call on to ViewPager.
   */
  @Override public void setCurrentItem(int item) {
    super.setCurrentItem(item);
  }

  @Override public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  @Override public void setCurrentItem(int item, boolean smoothScroll) {
    super.setCurrentItem(item, smoothScroll);
  }

  /**
   * 设置此方法是否可以划动
   */
  public void setScrollable(boolean scrollable) {
    this.isCanScroll = scrollable;
  }
}
