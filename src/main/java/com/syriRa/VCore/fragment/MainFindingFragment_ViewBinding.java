/*
 * Binds MainFindingFragment's views and attaches click listeners to the two tab labels, each
 * calling changeTab with the clicked view. The clickable views are also kept in this binding's own
 * fields, because unbind needs them to detach the listeners after the fragment's fields have been
 * nulled.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MainFindingFragment_ViewBinding implements Unbinder {
    private MainFindingFragment target;
    /**
     * Held only so that unbind can remove the listener set on this view.
     */
    private View tabFindingView;
    private View tabLearningView;

    public MainFindingFragment_ViewBinding(final MainFindingFragment target, View source) {
        this.target = target;
        // One lookup serves both the field and the click binding. The description names both, and
        // is used in the error raised when the id is absent.
        View view = Utils.findRequiredView(source, R.id.tabFinding, "field 'tabFinding' and method 'changeTab'");
        target.tabFinding = Utils.castView(view, R.id.tabFinding, "field 'tabFinding'", TextView.class);
        this.tabFindingView = view;
        // The debouncing listener drops a click that follows another too closely, so rapid taps
        // reach changeTab once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                MainFindingFragment_ViewBinding.this.target.changeTab(p0);
                throw null;
            }
        });
        // Same pattern for the second tab label: one lookup feeds the field, the stored reference
        // and the listener.
        View view2 = Utils.findRequiredView(source, R.id.tabLearning, "field 'tabLearning' and method 'changeTab'");
        target.tabLearning = Utils.castView(view2, R.id.tabLearning, "field 'tabLearning'", TextView.class);
        this.tabLearningView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                MainFindingFragment_ViewBinding.this.target.changeTab(p0);
                throw null;
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.llTabMenu = Utils.findRequiredViewAsType(source, R.id.ll_tab_menu, "field 'llTabMenu'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainFindingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The fragment's fields are nulled first. The listeners are then removed through the views
        // held here, which are still set at that point.
        this.target = null;
        target.tabFinding = null;
        target.tabLearning = null;
        target.viewPager = null;
        target.llTabMenu = null;
        this.tabFindingView.setOnClickListener(null);
        this.tabFindingView = null;
        this.tabLearningView.setOnClickListener(null);
        this.tabLearningView = null;
    }
}
