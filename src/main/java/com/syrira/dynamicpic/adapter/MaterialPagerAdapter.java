/*
 * Supplies a replaceable list of MaterialListFragment pages to a ViewPager. Pages leaving the
 * screen are hidden instead of detached, and pages being instantiated are shown again. Because
 * getItemPosition returns POSITION_NONE, setFragments makes the pager re-instantiate every page.
 * The hashCode-based item id lets a new fragment at an old position be told apart from the
 * previous one.
 */
package com.syrira.dynamicpic.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.syrira.dynamicpic.fragment.MaterialListFragment;

import java.util.List;

public class MaterialPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private List<MaterialListFragment> fragments;

    public MaterialPagerAdapter(FragmentManager fm, List<MaterialListFragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    public void setFragments(List<MaterialListFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page being destroyed is the fragment passed in, which may no longer be in the
        // current list after setFragments.
        if (object instanceof Fragment) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.hide((Fragment) object);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // Forces the pager to recreate pages whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
       return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds existing fragments by a tag that contains this id. With the
        // default position id, a replaced list would reuse the old fragment found under the same
        // tag.
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either re-attaches the fragment it finds by tag or adds the one from
        // getItem. Showing it undoes a hide left by destroyItem.
        MaterialListFragment fragment = (MaterialListFragment) super.instantiateItem(container, position);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.show(fragment);
        beginTransaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((Fragment) object).getView();
    }
}
