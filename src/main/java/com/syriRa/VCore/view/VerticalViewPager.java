/*
 * Makes a ViewPager page vertically. Each touch event is copied and its axes swapped before the
 * stock horizontal logic sees it, so vertical swipes turn pages. A page transformer cancels the
 * horizontal slide and moves pages vertically instead. Over-scroll effects are turned off.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

  public VerticalViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setPageTransformer(true, new VerticalPageTransformer());
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // IllegalArgumentException from the stock intercept logic is logged and treated as no
    // intercept.
    try {
      //拦截一个事件,并且将拦截到的事件直接反转
      boolean intercept =
          super.onInterceptTouchEvent(swapXY(MotionEvent.obtain(ev)));
      return intercept;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();

      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return super.onTouchEvent(swapXY(MotionEvent.obtain(ev)));
  }

  private MotionEvent swapXY(MotionEvent ev) {

    float width = getWidth();
    float height = getHeight();

    // Before layout the size is zero; the event passes unchanged rather than dividing by zero.
    if (width == 0 || height == 0) {
      return ev;
    }

    //将竖直方向滑动的事件转变为左右滑动
    float newX = (ev.getY() / height) * width;
    float newY = (ev.getX() / width) * height * 0.1f;

    ev.setLocation(newX, newY);

    return ev;
  }

  private static class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0);

      } else if (position <= 1) { // [-1,1]
        view.setAlpha(1);

        // Counteract the default slide transition
        view.setTranslationX(view.getWidth() * -position);

        //set Y position to swipe in from top
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0);
      }
    }
  }
}
