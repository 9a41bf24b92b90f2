package com.brareto.magic_common.common.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of a ViewPager, each a (title, fragment) pair; the shown page is told so through setUserVisibleHint. */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Pair<String, Fragment>> pages = new ArrayList<>();

    public TabFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT); // the pages (LazyFragment2) load when told they are shown
    }

    /** Replaces the pages; returns this adapter. */
    public TabFragmentAdapter setPages(List<Pair<String, Fragment>> pages) {
        this.pages.clear();
        if (pages != null) this.pages.addAll(pages);
        notifyDataSetChanged();
        return this;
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
