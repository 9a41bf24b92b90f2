/*
 * ViewPager whose scrollTo does nothing unless scanScroll is true. setCurrentItem opens the flag
 * only for the length of its own call, so page jumps work while any scrollTo made with the flag
 * false is dropped.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义
 */

public class CustomViewPager extends ViewPager {


    private boolean scanScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always switches pages without animation.
        setCurrentItem(item, false);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The flag is reset to false afterwards, even if setScanScroll(true) had been called
        // before.
        scanScroll = true;
        super.setCurrentItem(item, smoothScroll);
        scanScroll = false;
    }

    public void setScanScroll(boolean mScanScroll) {
        this.scanScroll = mScanScroll;
    }
}
