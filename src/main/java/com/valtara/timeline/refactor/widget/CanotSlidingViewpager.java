/*
 * ViewPager that can be switched to refuse rightward finger movement while still letting leftward
 * drags through.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanotSlidingViewpager extends ViewPager {

    private boolean isCanScroll = true;
    private float beforeX;

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.dispatchTouchEvent(ev);
        } else {
            // When locked, beforeX is the last X the pager accepted; a move to a larger X is
            // swallowed without updating it, so continued rightward drags stay blocked. With
            // beforeX at 100, a move to 104 is dropped, while 90 is passed on and becomes the new
            // beforeX.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 禁止向右滑动
                    if (ev.getX() - beforeX > 0)
                        return true;
                    beforeX = ev.getX();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    //-----------------api----------
    /**
     * 是否可以滑动
     */
    public boolean isScrollable() {
        return isCanScroll;
    }

    /**
     * 设置是否可以滑动
     */
    public void setScrollable(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

}
