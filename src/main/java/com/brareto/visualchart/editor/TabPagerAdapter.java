/*
 * Feeds a view pager with fragments and tab titles taken from a list of title and fragment pairs,
 * built through the nested Builder.
 */
package com.brareto.visualchart.editor;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Pair<String, Fragment>> pages;

    public static class Builder {
        private TabPagerAdapter adapter;

        public Builder(final FragmentManager fm) {
            this.adapter = new TabPagerAdapter(fm);
        }

        /**
         * Returns the adapter itself rather than the builder, so this call ends the chain.
         */
        public TabPagerAdapter setFragments(List<Pair<String, Fragment>> pages) {
            adapter.pages = pages;
            return adapter;
        }
    }

    private TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so a pager set up before setFragments shows nothing.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).second;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).first;
    }
}
