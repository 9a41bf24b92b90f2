/*
 * Connects SelectMoveAni's views and clicks. The constructor looks up the start, end, tip, close
 * and clear views in the inflated layout and fills the dialog's fields. It gives each clickable
 * view a debouncing listener that forwards to onViewClicked. unbind reverses this by clearing the
 * fields and listeners, and can succeed only once.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMoveAni_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private SelectMoveAni target;
    /**
     * Clickable views are kept so unbind can detach their listeners.
     */
    private View viewTvEnd;
    private View viewTvStart;
    private View viewIvClose;
    private View viewTvClearAni;

    public SelectMoveAni_ViewBinding(final SelectMoveAni target, View source) {
        this.target = target;

        View view;
        // The description names the field and method in the error raised when the view is absent
        // from the layout.
        view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
        target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
        viewTvStart = view;
        // The listener drops rapid repeat clicks before forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end, "field 'tvEnd' and method 'onViewClicked'");
        target.tvEnd = Utils.castView(view, R.id.tv_end, "field 'tvEnd'", TextView.class);
        viewTvEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tip has no click handler, so it is only looked up and cast.
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_ani, "method 'onViewClicked'");
        viewTvClearAni = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectMoveAni target = this.target;
        // A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvStart = null;
        target.tvEnd = null;
        target.tv_tip = null;
        // Removing the listeners drops their references to the dialog.
        viewTvStart.setOnClickListener(null);
        viewTvStart = null;
        viewTvEnd.setOnClickListener(null);
        viewTvEnd = null;
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewTvClearAni.setOnClickListener(null);
        viewTvClearAni = null;
    }
}
