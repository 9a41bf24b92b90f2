/*
 * Wires SelectWordTimeFragment's views and click methods by id. The constructor finds each view
 * under source, assigns it to the fragment's field, and attaches debouncing click listeners that
 * call clickTvKadian, clickResetSpeed and onViewClicked. The three clickable views are also kept
 * here so that unbind can remove their listeners after nulling the fragment's fields.
 */
package com.syriRa.VCore.activity.hand_write;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectWordTimeFragment_ViewBinding implements Unbinder {
    private SelectWordTimeFragment target;

    private View viewLayoutReset;
    private View viewClose;
    private View viewTvKadian;

    public SelectWordTimeFragment_ViewBinding(final SelectWordTimeFragment target, View source) {
        this.target = target;

      View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and its
        // message names the field.
        target.sb_progress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
        target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
        target.tv_total_time_2 = Utils.findRequiredViewAsType(source, R.id.tv_total_time_2, "field 'tv_total_time_2'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        // Found as a plain View first so the same object can back both the field and the click
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_kadian, "field 'tv_kadian' and method 'clickTvKadian'");
        target.tv_kadian = Utils.castView(view, R.id.tv_kadian, "field 'tv_kadian'", TextView.class);
        viewTvKadian = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTvKadian();
            }
        });
        target.layoutSpeed = Utils.findRequiredViewAsType(source, R.id.layout_normal, "field 'layoutSpeed'", FrameLayout.class);
        target.layoutKadian = Utils.findRequiredViewAsType(source, R.id.layout_kadian, "field 'layoutKadian'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_reset, "field 'layout_reset' and method 'clickResetSpeed'");
        target.layout_reset = Utils.castView(view, R.id.layout_reset, "field 'layout_reset'", FrameLayout.class);
        viewLayoutReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickResetSpeed();
            }
        });
        target.rg_menus = Utils.findRequiredViewAsType(source, R.id.rg_menus, "field 'rg_menus'", RadioGroup.class);
        // The close view has a click method but no field.
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectWordTimeFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sb_progress = null;
        target.tv_total_time = null;
        target.tv_total_time_2 = null;
        target.tv_time = null;
        target.tv_kadian = null;
        target.layoutSpeed = null;
        target.layoutKadian = null;
        target.layout_reset = null;
        target.rg_menus = null;

        // Listeners are removed so the views no longer hold references back to the fragment after
        // unbinding.
        viewTvKadian.setOnClickListener(null);
        viewTvKadian = null;
        viewLayoutReset.setOnClickListener(null);
        viewLayoutReset = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
