/*
 * A ViewPager that ignores touch paging until setScrollable(true) is called. While paging is
 * disabled, both touch hooks return false without calling the superclass, so the pager never
 * starts a drag and the touches reach its children.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *   可禁止滑动的 ViewPager
 */
public class StopScrollViewPager extends ViewPager {
    public StopScrollViewPager(Context context) {
        super(context);
    }

    public StopScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to false, so swiping is off after construction.
     */
    private boolean scrollable = false;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so ViewPager's own touch tracking runs only while scrolling is
        // enabled.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

}
