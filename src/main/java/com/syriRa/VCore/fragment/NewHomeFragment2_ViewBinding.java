/*
 * Connects the layout's views to the fragment's fields and routes the search, feedback and retry
 * views to its click handler. The constructor looks up each required view by id, casts it where a
 * type is needed, and attaches a debouncing listener that forwards to onViewClicked. unbind
 * reverses all of it once: it clears the fields, detaches the three listeners and refuses a second
 * call.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;

public class NewHomeFragment2_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; the null value marks that bindings were already
     * cleared.
     */
    private NewHomeFragment2 target;

    /**
     * The clickable views are held so unbind can detach their listeners after the fragment's
     * fields are gone.
     */
    private View tryAgainView;

    private View searchView;

    private View feedbackView;

    /**
     * Each lookup throws if the id is missing from source or has the wrong type, so the layout
     * must contain every view listed here.
     */
    public NewHomeFragment2_ViewBinding(final NewHomeFragment2 target, View source) {
        this.target = target;

        View view;
        target.viewTitlebar = Utils.findRequiredViewAsType(source, R.id.view_titlebar, "field 'viewTitlebar'", LinearLayout.class);
        target.rvTabsShow = Utils.findRequiredViewAsType(source, R.id.label_tablayout_show, "field 'rvTabsShow'", RecyclerView.class);
        target.rvTabs = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'rvTabs'", RecyclerView.class);
        target.rvVideoTools = Utils.findRequiredViewAsType(source, R.id.rv_video_tools, "field 'rvVideoTools'", RecyclerView.class);
        target.rvTopicLabel = Utils.findRequiredViewAsType(source, R.id.rv_topic_label, "field 'rvTopicLabel'", RecyclerView.class);
        target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
        target.homeVideoTabLayout = Utils.findRequiredViewAsType(source, R.id.home_topic_tab_layout, "field 'homeVideoTabLayout'", XTabLayout.class);
        target.vpHomeVideo = Utils.findRequiredViewAsType(source, R.id.vp_home_topic, "field 'vpHomeVideo'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        searchView = view;
        // A debouncing listener, so a second tap that arrives before the first one has been
        // handled is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_feedback, "method 'onViewClicked'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClicked'");
        tryAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        NewHomeFragment2 target = this.target;
        // A second unbind fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewTitlebar = null;
        target.rvTabsShow = null;
        target.rvTabs = null;
        target.rvVideoTools = null;
        target.rvTopicLabel = null;
        target.view_empty = null;
        target.appbar = null;
        target.viewStatusBar = null;
        target.homeVideoTabLayout = null;
        target.vpHomeVideo = null;

        // Removing the listeners drops their references to the fragment, so the views no longer
        // keep it reachable.
        searchView.setOnClickListener(null);
        searchView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        tryAgainView.setOnClickListener(null);
        tryAgainView = null;
    }
}
