/*
 * Supplies a FragmentStatePagerAdapter from a list of BaseCompatFragment pages. The page count,
 * page order and tab titles all come from that list, with each title taken from the fragment's
 * getTitle.
 */
package com.syriRa.VCore.activity.home_topic.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored as given, not copied, so the page count and order follow this same list.
     */
    private final List<BaseCompatFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<BaseCompatFragment> fragments) {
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
        return fragments.get(position).getTitle();
    }
}
