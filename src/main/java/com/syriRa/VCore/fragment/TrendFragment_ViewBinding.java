/*
 * Fills TrendFragment's tab layout and ViewPager from a view tree by id and type, and clears both
 * in unbind.
 */
package com.syriRa.VCore.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class TrendFragment_ViewBinding implements Unbinder {
    private TrendFragment target;

    public TrendFragment_ViewBinding(TrendFragment target, View source) {
        this.target = target;

        target.indicator = Utils.findRequiredViewAsType(source, R.id.trend_label_tablayout, "field 'indicator'", XTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.trend_fragment_viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TrendFragment target = this.target;
        // Nulling target before clearing makes a second unbind throw rather than run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicator = null;
        target.mViewPager = null;
    }
}
