/*
 * Fragment with a tab layout and a ViewPager as its only fields, both filled in by Butterknife's
 * @BindView through its view binding.
 */
package com.syriRa.VCore.fragment;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.LazyFragment;

public class TrendFragment extends LazyFragment {

    @BindView(R.id.trend_label_tablayout)
    XTabLayout indicator;

    @BindView(R.id.trend_fragment_viewpager)
    ViewPager mViewPager;
}
