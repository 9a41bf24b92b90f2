/*
 * ViewPager whose touch handling is off until setScrollable(true), so while it is disabled pages
 * change only through code.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止滚动的ViewPager
 */
public class StopScrollViewPager extends ViewPager {

    private boolean scrollable = false;// 设置true-可滑动，false-不能滑动

    public StopScrollViewPager(Context context) {
        super(context);
    }

    public StopScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, returns false without calling super, so the pager neither takes child
        // touches nor drags pages.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    /**
     * 设置是否可以滑动
     *
     * @param scrollable true-可滑动，false-不能滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
