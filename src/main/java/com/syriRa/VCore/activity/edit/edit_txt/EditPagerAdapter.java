/*
 * Serves a fixed list of fragments to a ViewPager, with a parallel title list read by the same
 * index, so both lists must share length and order.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

public class EditPagerAdapter extends FragmentPagerAdapter {
    private List<String> pageTitles;
    private List<BaseCompatFragment> fragments;

    public EditPagerAdapter(FragmentManager fragmentManager, List<BaseCompatFragment> fragments, List<String> pageTitles) {
        // Behavior flag 1 is AndroidX's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on
        // screen is moved to the resumed state.
        super(fragmentManager, 1);
        this.pageTitles = pageTitles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        List<BaseCompatFragment> list = this.fragments;
        // A null or empty list fails here with a clear message.
        if (list == null || list.size() == 0) {
            throw new IllegalStateException("fragments is null or empty");
        }
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pageTitles.get(position);
    }
}
