/*
 * Base binding for a tabbed page layout, holding a TabLayout and a ViewPager, a close icon and an
 * advertise text view, which a subclass supplies through the protected constructor.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class VideoTabsBinding extends ViewDataBinding {
    @NonNull
    public final TextView advertise;

    @NonNull
    public final ImageView close;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    protected VideoTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView advertise, ImageView close, TabLayout tabLayout, ViewPager viewPager) {
        // Stores each view as given; no listeners or links between the tabs and the pager are set
        // up here.
        super(_bindingComponent, _root, _localFieldCount);
        this.advertise = advertise;
        this.close = close;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
