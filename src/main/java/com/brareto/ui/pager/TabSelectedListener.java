package com.brareto.ui.pager;

import com.google.android.material.tabs.TabLayout;

/** A tab-selected listener that does nothing; override the callbacks that matter. */
public abstract class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
