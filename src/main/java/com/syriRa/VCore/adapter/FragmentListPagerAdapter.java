/*
 * Pages through a fixed list of BaseCompatFragment instances using FragmentPagerAdapter, taking
 * the count, each page and each title directly from the list, which is held by reference.
 */
package com.syriRa.VCore.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

/**
 * Fragment列表适配器。
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseCompatFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseCompatFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from each fragment's own getTitle.
        return fragments.get(position).getTitle();
    }

}
