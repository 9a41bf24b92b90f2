/*
 * Pages a fixed list of BaseCompatFragment in a ViewPager by hiding and showing fragments instead
 * of detaching them. destroyItem only hides a fragment and never calls the base class, so pages
 * stay added to the FragmentManager. instantiateItem lets the base class find or add the fragment,
 * then shows it.
 */
package com.syriRa.VCore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

public class FragmentListPagerAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private List<BaseCompatFragment> fragments;

    public FragmentListPagerAdapter2(FragmentManager fm, List<BaseCompatFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The size check skips positions the list no longer holds, for example after it shrank.
        if (fragments != null && fragments.size() > position) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(position));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each show or hide runs in its own transaction. commitAllowingStateLoss does not throw if
        // the activity state was already saved.
        BaseCompatFragment fragment = (BaseCompatFragment) super.instantiateItem(container, position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }

    @Override
    public int getItemPosition(Object object) {// POSITION_NONE：刷新时重新创建页面
        // Together with the hide-only destroyItem, a refresh re-runs instantiateItem, which shows
        // the same fragment instances again.
        return -2;
    }
}
