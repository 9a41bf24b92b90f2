/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per entry in list order. The
 * list is held by reference, so its size at each getCount call decides the page count.
 */
package com.syriRa.VCore.activity.make_story_home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

public class StoryFragmentAdapter extends FragmentPagerAdapter {

    List<BaseCompatFragment> fragments;

    public StoryFragmentAdapter(FragmentManager fm,  List<BaseCompatFragment> fragments) {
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
}
