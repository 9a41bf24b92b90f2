/*
 * Feeds a ViewPager from PageItem entries whose views already exist. instantiateItem adds the
 * entry's view to the container and returns that view as the page key. isViewFromObject matches a
 * view to its key by identity, and destroyItem removes the view again. Views are reused rather
 * than rebuilt, so a view must have no parent when it is added.
 */
package com.brareto.sudoku.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.brareto.sudoku.model.PageItem;

import java.util.List;

public class PagePagerAdapter extends PagerAdapter {
    private final List<PageItem> pages;

    public PagePagerAdapter(List<PageItem> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == obj;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pages.get(position).view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is cast back to a View, which holds because every key comes from
        // instantiateItem.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read from the same entry whose view fills the page.
        return pages.get(position).title;
    }
}
