/*
 * Pages a list of fragments and titles each page with the name of the HomeTag at the same index.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.entity.HomeTag;

import java.util.List;

public class TagPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    List<HomeTag> tags;

    public TagPagerAdapter(FragmentManager fm,  List<Fragment> fragments, List<HomeTag> tags) {
        super(fm);
        this.fragments = fragments;
        this.tags = tags;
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
    @Override
    public CharSequence getPageTitle(int position) {
        // The tags list needs at least as many entries as the fragments list, otherwise a title
        // lookup past its end throws IndexOutOfBoundsException.
        return tags.get(position).name;
    }
}
