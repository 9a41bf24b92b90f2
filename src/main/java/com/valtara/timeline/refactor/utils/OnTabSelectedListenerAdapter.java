/*
 * Implements every TabLayout.OnTabSelectedListener callback as an empty method, so a subclass
 * overrides only the callbacks it needs.
 */
package com.valtara.timeline.refactor.utils;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 的 Select 监听简配
 */
public class OnTabSelectedListenerAdapter
        implements TabLayout.OnTabSelectedListener {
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
