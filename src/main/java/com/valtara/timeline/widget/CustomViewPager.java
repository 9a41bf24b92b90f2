package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager 重写 onInterceptTouchEvent onTouchEvent
 * 实现控制是否可以滑动的方法  设置标志位 isPagingEnabled
 * 控制是否可以通过 setCurrentItem 滚动  设置标志位 isCanScroll
 */

public class CustomViewPager extends ViewPager {

    /**
     * While false, every scrollTo on this view is dropped.
     */
    private boolean isCanScroll = false;                                //控制 scrollTo 是否生效

    private boolean isPagingEnabled = true;                             //设置这个用来控制是否可以滑动

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写设置当前显示第几项 期间允许滚动 通知父类进行滑动
     *
     * @param item
     * @param smoothScroll
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // scrollTo only works while the flag is up, so it is raised just for the super call and
        // lowered after it.
        isCanScroll = true; //设置成ture
        super.setCurrentItem(item, smoothScroll);
        isCanScroll = false; //设置成false
    }

    /**
     * 重写设置当前显示第几项 不使用平滑滚动
     *
     * @param item
     */
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging disabled, touches are neither intercepted nor handled, so swipes go to
        // children or parents.
        return (isPagingEnabled && super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onTouchEvent(ev);
    }

    /**
     * 重写处理滑动事件 按isCanScroll进行处理，通知父类进行滑动
     *
     * @param x
     * @param y
     */
    @Override
    public void scrollTo(int x, int y) {
        if (isCanScroll) { //是否可以滑动
            super.scrollTo(x, y);
        }
    }

    /**
     * 设置ViewPager能否滑动
     *
     * @param enabled
     */
    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }

    /**
     * The flag set here is cleared by the next setCurrentItem.
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
