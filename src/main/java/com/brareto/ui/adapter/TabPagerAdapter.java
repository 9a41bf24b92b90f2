/*
 * Backs a ViewPager with a list of title and fragment pairs. getItem, getCount and getPageTitle
 * all index that one list, so each title stays with its page by position.
 */
package com.brareto.ui.adapter;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** ViewPager pages from (tab title, fragment) pairs. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Pair<String, Fragment>> pages;

    public TabPagerAdapter(@NonNull FragmentManager fm, List<Pair<String, Fragment>> pages) {
        // With this behavior only the visible page is resumed; the other pages are held at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null list becomes an empty pager rather than a crash; a non-null list is kept by
        // reference, not copied.
        this.pages = pages == null ? new ArrayList<>() : pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position).second;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).first;
    }
}
