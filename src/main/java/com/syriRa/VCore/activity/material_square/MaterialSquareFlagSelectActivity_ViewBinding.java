/*
 * Connects MaterialSquareFlagSelectActivity's view fields to views found by id. It sends clicks on
 * the back and clear buttons to the activity's onViewClicked through debouncing listeners. unbind
 * nulls every field, detaches both listeners, and throws if it is called a second time.
 */
package com.syriRa.VCore.activity.material_square;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialSquareFlagSelectActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind nulls it, which marks the bindings as cleared.
     */
    private MaterialSquareFlagSelectActivity target;

    /**
     * Kept so unbind can remove the listeners. The back button has no field on the activity, so
     * this is the only reference to it.
     */
    private View ivClearView;
    private View ivBackView;

    public MaterialSquareFlagSelectActivity_ViewBinding(MaterialSquareFlagSelectActivity target, View source) {
        this.target = target;

        // Every lookup here throws if the id is missing from source or the view has another type,
        // so the layout must contain all of them.
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", AutoCompleteTextView.class);
        View view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        ivClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the constructor parameter, so clicks reach the activity until unbind
                // removes this listener.
                target.onViewClicked(p0);
            }
        });
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.rvShowAllFlag = Utils.findRequiredViewAsType(source, R.id.rv_show_all_flag, "field 'rvShowAllFlag'", RecyclerView.class);
        target.xtlTag = Utils.findRequiredViewAsType(source, R.id.xtl_tag, "field 'xtlTag'", XTabLayout.class);
        target.vpTag = Utils.findRequiredViewAsType(source, R.id.vp_tag, "field 'vpTag'", ViewPager.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        // Only a click handler is bound for the back button; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MaterialSquareFlagSelectActivity target = this.target;
        // A second call fails because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSearch = null;
        target.ivClear = null;
        target.smartRefreshLayout = null;
        target.rvShowAllFlag = null;
        target.xtlTag = null;
        target.vpTag = null;
        target.tvEmpty = null;

        // Detaching the listeners releases the anonymous listeners that hold the activity.
        ivClearView.setOnClickListener(null);
        ivClearView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
