/*
 * Builds one ThemeListFragment page per background tag and uses the tag's name as the page title.
 * Every page is created from its own tag plus the id of the first tag.
 */
package com.syrira.green_video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrira.green_video.bean.GreenVideoBackgroundTag;
import com.syrira.green_video.fragment.ThemeListFragment;

import java.util.List;

public class BackgroundPagerAdapter extends FragmentPagerAdapter {
    /**
     * Set only when getItem(0) runs. FragmentPagerAdapter calls getItem only when it has no
     * existing fragment for a position, so this can stay null.
     */
    ThemeListFragment firstFragment;
    List<GreenVideoBackgroundTag> tags;
    public BackgroundPagerAdapter(FragmentManager fm, List<GreenVideoBackgroundTag> tags) {
        super(fm);
        this.tags=tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Fragment getItem(int i) {
        if(i==0){
            return firstFragment=ThemeListFragment.newInstance(tags.get(i),tags.get(0).getId());
        }

        // Every page gets the first tag's id as its second argument, not its own.
        return ThemeListFragment.newInstance(tags.get(i),tags.get(0).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
