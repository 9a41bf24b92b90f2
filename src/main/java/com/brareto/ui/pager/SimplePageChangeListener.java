package com.brareto.ui.pager;

import androidx.viewpager.widget.ViewPager;

/** A page-change listener that does nothing; override the callbacks that matter. */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
