/*
 * Adapts a list of fragments and a parallel list of titles to a ViewPager, and keeps each fragment
 * attached once it has been created. Pages that leave the pager are hidden, and pages that come
 * back are shown. Each hide or show is its own transaction, committed with state loss allowed. The
 * page count comes from the titles, so the fragment list must be at least as long as the title
 * list.
 */
package com.syriRa.VCore.activity.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

/**
 * Pager adapter that hides and shows its fragments instead of removing them.
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {


    /**
     * Same manager given to the base class; used here for the hide and show transactions.
     */
    private final FragmentManager host;
    private final List<BaseCompatFragment> fragments;
    private final List<String> titles;

    public FragmentTabPagerAdapter(FragmentManager fm, List<BaseCompatFragment> fragments, List<String> titles) {
        super(fm);
        this.host = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are fragments, so a page view belongs to the object when it is that fragment's
        // root view.
        return view == ((Fragment) object).getView();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The base method is not called, so the fragment is never detached; it only becomes hidden
        // and keeps its view.
        FragmentTransaction mCurTransaction = host.beginTransaction();
        mCurTransaction.hide(fragments.get(position));
        mCurTransaction.commitAllowingStateLoss();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The base call reuses the fragment the manager already holds for this position, or adds
        // the one returned by getItem.
        BaseCompatFragment baseCompatFragment = (BaseCompatFragment) super.instantiateItem(container, position);
        FragmentTransaction mCurTransaction = host.beginTransaction();
        mCurTransaction.show(baseCompatFragment);
        mCurTransaction.commitAllowingStateLoss();
        return baseCompatFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
