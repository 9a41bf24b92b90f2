/*
 * A ViewPager whose swipe paging stays off until setScrollable(true). While it is off,
 * interception and touch handling both return false, so touches go to the page content and the
 * pager ignores swipes.
 */
package com.brareto.animation_video.widget;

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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting means the superclass never sees events while paging is off, so no drag
        // tracking starts.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
