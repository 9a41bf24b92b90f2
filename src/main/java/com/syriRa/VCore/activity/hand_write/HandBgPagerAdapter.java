/*
 * Supplies one SelectHandBgFragment page per MusicTag, titled with the tag's name, and every page
 * gets the same bgFolder and duration. Only page 0 is built with the flag set to true and is
 * remembered as currentFragment.
 */
package com.syriRa.VCore.activity.hand_write;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.entity.MusicTag;

import java.util.List;

public class HandBgPagerAdapter extends FragmentPagerAdapter {

    SelectHandBgFragment currentFragment;
    List<MusicTag> tags;
    private final String bgFolder;
    private final float duration;

    public HandBgPagerAdapter(FragmentManager fm, List<MusicTag> tags, String bgFolder, float duration) {
        super(fm);
        this.tags = tags;
        this.bgFolder = bgFolder;
        this.duration = duration;
    }

    /**
     * Returns null until getItem(0) has run; it is always the page 0 fragment, not whichever page
     * is on screen.
     */
    public SelectHandBgFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Fragment getItem(int i) {
        if (i==0){
            return currentFragment = SelectHandBgFragment.newInstance(tags.get(i), bgFolder, true, duration);
        }
        return SelectHandBgFragment.newInstance(tags.get(i), bgFolder, false, duration);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
