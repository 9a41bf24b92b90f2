/*
 * Uses the same hide-and-show paging as FragmentTabPagerAdapter, but titles come from a fixed
 * string array and the base class is FragmentStatePagerAdapter. Each hide or show is its own
 * transaction, committed with commit, which throws if called after the fragment manager has saved
 * state. The page count is the array length, so the fragment list needs at least that many
 * entries.
 */
package com.syriRa.VCore.activity.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

/**
 * Pager adapter with fixed string titles that hides and shows its fragments instead of removing them.
 */
public class StringTitlePagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager host;
    private final List<BaseCompatFragment> fragments;
    private final String[] titles;

    public StringTitlePagerAdapter(FragmentManager fm, List<BaseCompatFragment> fragments, String[] titles) {
        super(fm);
        this.host = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((Fragment) object).getView();
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below fragments.size(); otherwise get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The base method is left out, so the page's fragment is not removed and keeps its view;
        // it is only hidden.
        FragmentTransaction mCurTransaction = host.beginTransaction();
        mCurTransaction.hide(fragments.get(position));
        mCurTransaction.commit();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The base call returns the fragment it already holds for this position, or one created
        // through getItem and added to the manager.
        BaseCompatFragment baseCompatFragment = (BaseCompatFragment) super.instantiateItem(container, position);
        FragmentTransaction mCurTransaction = host.beginTransaction();
        mCurTransaction.show(baseCompatFragment);
        mCurTransaction.commit();
        return baseCompatFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
