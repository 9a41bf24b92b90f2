/*
 * Binds GradientFragment's grid and refresh layout to views found by id in an inflated view,
 * failing with the field name if either view is missing. unbind nulls both fields again and throws
 * if it is called a second time.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 渐变
 */

public class GradientFragment_ViewBinding implements Unbinder {
    private GradientFragment target;

    public GradientFragment_ViewBinding(GradientFragment target, View source) {
        this.target = target;

        target.rvLineColor = Utils.findRequiredViewAsType(source, R.id.rv_line_color, "field 'rvLineColor'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        GradientFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvLineColor = null;
        target.smartRefreshLayout = null;
    }
}
