package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class StopScrollViewPager extends ViewPager {
    private boolean scrollable = false;

    public StopScrollViewPager(Context context) {
        super(context);
    }

    public StopScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrollable, both overrides defer to super so ViewPager's own drag handling runs;
        // otherwise touches are left to children.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }

    /**
     * 设置ViewPager是否可以被滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
