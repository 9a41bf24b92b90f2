/*
 * Serves one SkyListFragment page per tag, titled by the tag name and built with the tag id and
 * the current selected id. instantiateItem records each page by position and gives it the shared
 * listener. That lets setSelectedId push a new selection to every page registered so far through
 * filter. Pages built after that call get the new id directly through getItem.
 */
package com.brareto.skychange.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brareto.skychange.adapter.SkyBgAdapter.OnItemReadyListener;
import com.brareto.skychange.bean.SkyTagListBean;
import com.brareto.skychange.view.list.SkyListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyTagPagerAdapter extends FragmentPagerAdapter {
    private List<SkyTagListBean> tags;
    private String selectedId;
    /**
     * Keys are page positions and are filled in instantiateItem. Nothing in this class removes an
     * entry.
     */
    private Map<Integer, Fragment> fragments = new HashMap();
    private OnItemReadyListener listener;
    /**
     * Holds whichever fragment getItem built last, which is not necessarily the page on screen.
     */
    private SkyListFragment currentFragment;
    public void setSelectedId(String id) {
        // The id is stored first so that pages getItem builds later start with it. Pages that are
        // already registered are then filtered in place.
        this.selectedId = id;
        for (Integer key : fragments.keySet()) {
            ((SkyListFragment)fragments.get(key)).filter(selectedId);
        }
    }
    public SkyTagPagerAdapter(FragmentManager fm, String selectedId, List<SkyTagListBean> tags, OnItemReadyListener listener) {
        super(fm);
        this.tags = tags;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // tags must be non-null, and the page count follows its size.
        return tags.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets the tag id and selectedId when it is built. Later selection changes
        // reach it only through filter.
        SkyListFragment fragment = SkyListFragment.newInstance(tags.get(position).getId(),selectedId);
        currentFragment = fragment;
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Restored pages skip getItem, so new and restored pages alike are registered and given
        // the listener here. A recreated page replaces the earlier fragment at that position.
        // setSelectedId then reaches only the newest fragment for each page.
        SkyListFragment fragment = (SkyListFragment) super.instantiateItem(container, position);
        fragment.setListener(listener);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
