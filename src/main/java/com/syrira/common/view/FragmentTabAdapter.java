/*
 * Keeps two parallel lists that only the builder fills, one entry each per page, so an index gives
 * a fragment and its title together. The constructor is private, so adapters come only from
 * FragmentTabAdapterBuilder.
 */
package com.syrira.common.view;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager pages made of fragments, each with an optional tab title. The pages are told when
 * they are shown (setUserVisibleHint), which the lazily loading pages wait for.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private FragmentTabAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for pages added without a title, and for Pairs whose first element is null.
        return titles.get(position);
    }

    public static class FragmentTabAdapterBuilder {
        private final FragmentManager fm;

        public FragmentTabAdapterBuilder(FragmentManager fm) {
            this.fm = fm;
        }

        /** The pages are fragments, or (title, fragment) pairs. */
        public FragmentTabAdapter build(List<?> pages) {
            FragmentTabAdapter adapter = new FragmentTabAdapter(fm);
            for (Object page : pages) {
                if (page instanceof Pair) {
                    Pair<?, ?> pair = (Pair<?, ?>) page;
                    // Any non-null first element is turned into text with toString; null is kept,
                    // so the title list stays the same length as the fragment list.
                    adapter.titles.add(pair.first == null ? null : pair.first.toString());
                    // An element that is not a Fragment fails here with a ClassCastException,
                    // leaving the adapter half built.
                    adapter.fragments.add((Fragment) pair.second);
                } else {
                    adapter.titles.add(null);
                    adapter.fragments.add((Fragment) page);
                }
            }
            return adapter;
        }

        /**
         * The typed entry point; it goes through the same loop as build, so every page here takes
         * the Pair branch.
         */
        public FragmentTabAdapter buildWithTitles(List<? extends Pair<String, ? extends Fragment>> pages) {
            return build(pages);
        }
    }
}
