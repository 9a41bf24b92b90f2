/*
 * A ViewPager whose touch handling stays off until setScrollEnable(true). While it is off, both
 * touch methods return false: the pager neither consumes nor intercepts touches, so its children
 * still get them. setCurrentItem still changes pages.
 */
package com.brareto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that pages only by code until swiping is switched on. */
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so with scrolling off, super never sees the event.
        return scrollEnable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnable && super.onInterceptTouchEvent(event);
    }
}
