/*
 * Pages through a replaceable list of BaseCompatFragment instances, showing and hiding fragments
 * in extra transactions rather than leaving removal to the superclass. instantiateItem lets
 * FragmentPagerAdapter find or add the fragment, then shows it; destroyItem hides the page object
 * and calls no superclass method. updateFragments swaps the list and notifies, and getItemPosition
 * makes every page rebuild. getItemId is derived from each fragment's hashCode, so page identity
 * follows the fragment instance rather than its position.
 */
package com.syriRa.VCore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.List;

/**
 * Fragment列表适配器，带自动销毁功能。
 */
public class FragmentListStatePagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept so this class can run its own show and hide transactions alongside the superclass's.
     */
    private final FragmentManager fragmentManager;
    private List<BaseCompatFragment> fragments;

    public FragmentListStatePagerAdapter(FragmentManager fm, List<BaseCompatFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public void updateFragments(List<BaseCompatFragment> fragments) {
        // The new list takes the place of the old one by reference; with POSITION_NONE every page
        // is re-instantiated after the notify.
        this.fragments = fragments;
        notifyDataSetChanged();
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object itself is hidden, since after updateFragments the current list may
        // no longer hold it at this position.
        if (object instanceof Fragment) {
            // commitAllowingStateLoss commits even after the host state has been saved, so the
            // hide is not preserved if that state is restored.
            FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();
            mCurTransaction.hide((Fragment) object);
            mCurTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseCompatFragment fragment = (BaseCompatFragment) super.instantiateItem(container, position);
        FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();
        // Undoes any earlier hide from destroyItem when the fragment is reused.
        mCurTransaction.show(fragment);
        mCurTransaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // A page is matched to its view through the fragment's root view.
        return view == ((Fragment) arg1).getView();
    }

    @Override
    public int getItemPosition(Object object) {
        //默认返回POSITION_UNCHANGED；此处返回POSITION_NONE，使notifyDataSetChanged()后所有页面重新加载
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag fragments it adds. Because the id comes from
        // the fragment's hashCode, a different instance at the same position does not pick up the
        // fragment that was added for an earlier one.
        return fragments.get(position).hashCode();
    }


}
