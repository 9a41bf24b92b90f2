/*
 * Serves a fixed list of fragments to a ViewPager, with one page per list entry, so the page count
 * and page order come straight from the list passed in.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    /**
     * getItem indexes this list directly, so valid positions run from 0 to size minus 1.
     */
    List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        //第position个界面
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
