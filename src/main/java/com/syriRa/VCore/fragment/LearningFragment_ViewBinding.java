/*
 * Binds LearningFragment's tab layout, pager, retry button and empty view from the inflated
 * layout, and nulls all four on unbind. Each lookup fails with the quoted field name if its id is
 * absent or its view has the wrong type.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class LearningFragment_ViewBinding implements Unbinder {
    private LearningFragment target;

    public LearningFragment_ViewBinding(LearningFragment target, View source) {
        this.target = target;
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
        target.vpTutorial = Utils.findRequiredViewAsType(source, R.id.vp_tutorial, "field 'vpTutorial'", ViewPager.class);
        target.tryAgainBt = Utils.findRequiredViewAsType(source, R.id.tryAgainBt, "field 'tryAgainBt'", Button.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LearningFragment target = this.target;
        // unbind may run only once per binding. The target nulled by the first call is what marks
        // a repeated call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.xTabLayout = null;
        target.vpTutorial = null;
        target.tryAgainBt = null;
        target.viewEmpty = null;
    }
}
