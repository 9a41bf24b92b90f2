/*
 * Looks up the recommended music page's five views in its inflated layout and stores them on the
 * fragment; unbind nulls them again and fails if called a second time. No click listeners are set
 * here, so the retry label's listener is attached by the fragment itself.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TabPageIndicator;

public class SelectWebMusicFragment_ViewBinding implements Unbinder {
    private SelectWebMusicFragment target;

    public SelectWebMusicFragment_ViewBinding(SelectWebMusicFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another view type, naming the field in
        // the message.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'indicator'", TabPageIndicator.class);
        target.mViewPagers = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPagers'", ViewPager.class);
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", com.androidkun.xtablayout.XTabLayout.class);
        target.noNetLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'noNetLayout'", LinearLayout.class);
        target.tvTryAgain = Utils.findRequiredViewAsType(source, R.id.tv_try_again, "field 'tvTryAgain'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectWebMusicFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicator = null;
        target.mViewPagers = null;
        target.xTabLayout = null;
        target.noNetLayout = null;
        target.tvTryAgain = null;
    }
}
