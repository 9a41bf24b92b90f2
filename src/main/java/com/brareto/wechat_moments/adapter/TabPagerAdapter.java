/*
 * Pager adapter over a fixed list of BaseFragment2 pages. The count, each page and each tab title
 * are read straight from that list by position, so the list's order is the tab order.
 */
package com.brareto.wechat_moments.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brareto.wechat_moments.editor.BaseFragment2;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    List<BaseFragment2> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment2> fragments) {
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
        // The tab label comes from the fragment itself.
        return fragments.get(position).getTitle();
    }

}
