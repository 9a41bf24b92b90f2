/*
 * Connects the activity's view fields and click handling to the inflated view hierarchy, and
 * undoes that on unbind. The constructor looks up the tab layout and the pager by id and casts
 * them. It then attaches to the back, search and feedback views a DebouncingOnClickListener that
 * forwards to onViewCilck, and a required lookup fails when its id is missing. unbind clears the
 * target reference first, then nulls the activity's fields and detaches and drops each click
 * listener.
 */
package com.syriRa.VCore.activity.home_topic;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class HomeListActivity_ViewBinding implements Unbinder {
    private HomeListActivity target;

    /**
     * Kept so that unbind can detach the listeners set here.
     */
    private View ivBackView;
    private View tvSearchView;
    private View ibFeedbackView;

    public HomeListActivity_ViewBinding(HomeListActivity target, View view) {
        this.target = target;

        target.labelTablayout = Utils.findRequiredViewAsType(view, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
        target.fragmentViewpager = Utils.findRequiredViewAsType(view, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);

        ivBackView = Utils.findRequiredView(view, R.id.iv_back, "method 'onViewCilck'");
        // DebouncingOnClickListener passes a click on through doClick and drops clicks that follow
        // too quickly.
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewCilck(v);
            }
        });

        tvSearchView = Utils.findRequiredView(view, R.id.tv_search, "method 'onViewCilck'");
        tvSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewCilck(v);
            }
        });

        ibFeedbackView = Utils.findRequiredView(view, R.id.ib_feedback, "method 'onViewCilck'");
        ibFeedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewCilck(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeListActivity target = this.target;
        // A second call finds target already null and throws instead of touching views that were
        // already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.labelTablayout = null;
        target.fragmentViewpager = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
        ibFeedbackView.setOnClickListener(null);
        ibFeedbackView = null;
    }
}
