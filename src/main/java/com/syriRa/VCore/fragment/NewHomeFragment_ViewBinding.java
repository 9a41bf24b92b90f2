/*
 * Wires a fragment to its inflated layout: the constructor looks up each required view in the
 * source hierarchy by resource id, stores it in the fragment's package-visible fields, and
 * attaches debounced click listeners that forward to the fragment's onViewClicked. The binding
 * keeps its own references to the fragment and to every clicked view, and unbind later uses them
 * to null those fields and detach the listeners. The constructor must run before unbind, and
 * unbind may run only once per binding; a second call throws.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewHomeFragment_ViewBinding implements Unbinder {
    /**
     * Target fragment; unbind sets it to null, so a null value marks the binding as already
     * cleared.
     */
    private NewHomeFragment newHomeFragment;
    /**
     * Each clickable view is kept here, apart from the fragment fields, because some click targets
     * such as the search view have no fragment field, yet unbind must still reach them to remove
     * their listeners.
     */
    private View floatBtnView;
    private View tvSearchView;
    private View tvChangeRecommendView;
    private View tryAgainBtView;

    /**
     * Every lookup here is required: if source lacks an id, or a view has the wrong class for the
     * cast, ButterKnife's Utils throws an IllegalStateException whose message includes the quoted
     * description, so a layout mismatch fails at bind time instead of as a later
     * NullPointerException.
     */
    public NewHomeFragment_ViewBinding(final NewHomeFragment newHomeFragment, View source) {
        this.newHomeFragment = newHomeFragment;
        newHomeFragment.mainSmartRefresh = Utils.findRequiredViewAsType(source, R.id.main_smart_refresh, "field 'mainSmartRefresh'", SmartRefreshLayout.class);
        newHomeFragment.cvHomeBanner = Utils.findRequiredViewAsType(source, R.id.cv_home_banner, "field 'cvHomeBanner'", CardView.class);
        newHomeFragment.rvTabs = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'rvTabs'", RecyclerView.class);
        newHomeFragment.rvFloatTabs = Utils.findRequiredViewAsType(source, R.id.float_label_tablayout, "field 'rvFloatTabs'", RecyclerView.class);
        newHomeFragment.llTopBanner = Utils.findRequiredViewAsType(source, R.id.ll_top_banner, "field 'llTopBanner'", LinearLayout.class);
        newHomeFragment.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
        newHomeFragment.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
        newHomeFragment.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        // Fetched without a type argument, so the field receives a plain View.
        newHomeFragment.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
        newHomeFragment.homeVideoTabLayout = Utils.findRequiredViewAsType(source, R.id.home_video_tab_layout, "field 'homeVideoTabLayout'", XTabLayout.class);
        newHomeFragment.vpHomeVideo = Utils.findRequiredViewAsType(source, R.id.vp_home_video, "field 'vpHomeVideo'", ViewPager.class);
        newHomeFragment.recommendedBanner = Utils.findRequiredViewAsType(source, R.id.banner_recommend, "field 'recommendedBanner'", ConvenientBanner.class);
        newHomeFragment.cvRecommendedBanner = Utils.findRequiredViewAsType(source, R.id.cv_recommend_banner, "field 'cvRecommendedBanner'", CardView.class);
        newHomeFragment.rvRecommendedVideo = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommendedVideo'", RecyclerView.class);
        newHomeFragment.recommendContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_recommend_content, "field 'recommendContentLayout'", LinearLayout.class);
        newHomeFragment.recommendLayout = Utils.findRequiredViewAsType(source, R.id.in_layout_hot_recommend, "field 'recommendLayout'", LinearLayout.class);
        View view;
        // The description names both a field and a method because this one view serves both; it is
        // found once, then castView narrows it for the field while the uncast reference gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.float_btn, "field 'floatBtn' and method 'onViewClicked'");
        newHomeFragment.floatBtn = Utils.castView(view, R.id.float_btn, "field 'floatBtn'", CircleImageView.class);
        floatBtnView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click has been
        // handled, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                newHomeFragment.onViewClicked(v);
            }
        });
        newHomeFragment.viewTitlebar = Utils.findRequiredViewAsType(source, R.id.view_titlebar, "field 'viewTitlebar'", LinearLayout.class);
        // All four click targets share onViewClicked, so the View argument is the only thing that
        // tells the handler which one was tapped; this one is bound only for its click.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                newHomeFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_recommend, "method 'onViewClicked'");
        tvChangeRecommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                newHomeFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClicked'");
        tryAgainBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                newHomeFragment.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind()  {
        // Copying the target into a local lets the field be cleared first while the fragment is
        // still reachable through the copy.
        NewHomeFragment newHomeFragment = this.newHomeFragment;
        if (newHomeFragment == null) {
            // Reached on a second unbind, because the first one nulled the target reference.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.newHomeFragment = null;
            newHomeFragment.mainSmartRefresh = null;
            newHomeFragment.cvHomeBanner = null;
            newHomeFragment.rvTabs = null;
            newHomeFragment.rvFloatTabs = null;
            newHomeFragment.llTopBanner = null;
            newHomeFragment.view_empty = null;
            newHomeFragment.mBanner = null;
            newHomeFragment.appbar = null;
            newHomeFragment.viewStatusBar = null;
            newHomeFragment.homeVideoTabLayout = null;
            newHomeFragment.vpHomeVideo = null;
            newHomeFragment.recommendedBanner = null;
            newHomeFragment.cvRecommendedBanner = null;
            newHomeFragment.rvRecommendedVideo = null;
            newHomeFragment.recommendContentLayout = null;
            newHomeFragment.recommendLayout = null;
            newHomeFragment.floatBtn = null;
            newHomeFragment.viewTitlebar = null;
            // Listeners are removed before the references are dropped; otherwise each view would
            // keep its anonymous listener, which captures the fragment, and so keep the fragment
            // reachable for as long as the view lives.
            this.floatBtnView.setOnClickListener(null);
            this.floatBtnView = null;
            this.tvSearchView.setOnClickListener(null);
            this.tvSearchView = null;
            this.tvChangeRecommendView.setOnClickListener(null);
            this.tvChangeRecommendView = null;
            this.tryAgainBtView.setOnClickListener(null);
            this.tryAgainBtView = null;
        }
    }
}
